package com.jalberen.android.prototype.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCase
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCaseImpl
import com.jalberen.android.prototype.usecases.SetUserBirthYearUseCase
import com.jalberen.android.prototype.usecases.SetUserBirthYearUseCaseImpl
import com.jalberen.android.shared.data.UserDataRepository
import com.jalberen.android.shared.data.UserPreferencesRepository
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.shared.util.EventBus
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import splitties.init.appCtx

/**
 * The app graph's bindings that need building code; DaggerAppComponent calls them through the
 * AppModule_*Factory classes and keeps one instance of each @AppScope binding.
 */
@Module
class AppModule {

    /** The user's preferences file; its reads and writes run on the IO threads, for the app's life. */
    @AppScope
    @Provides
    fun provideDataStore(coroutineUtils: CoroutineUtils): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            scope = CoroutineScope(coroutineUtils.appScope.coroutineContext + Dispatchers.IO)
        ) { appCtx.preferencesDataStoreFile(USER_PREFERENCES) }

    @AppScope
    @Provides
    fun provideProfileVariablesRepository(
        dataStore: DataStore<Preferences>,
        coroutineUtils: CoroutineUtils,
    ): UserPreferencesRepository = UserPreferencesRepository(dataStore)

    @AppScope
    @Provides
    fun provideEventBus(): EventBus = EventBus()

    @Provides
    fun provideSetUserBirthYearUseCase(userDataRepository: UserDataRepository): SetUserBirthYearUseCase =
        SetUserBirthYearUseCaseImpl(userDataRepository)

    @Provides
    fun provideSaveFirestoreVariablesUseCase(userDataRepository: UserDataRepository): SaveFirestoreVariablesUseCase =
        SaveFirestoreVariablesUseCaseImpl(userDataRepository)

    private companion object {
        const val USER_PREFERENCES = "user_preferences"
    }
}
