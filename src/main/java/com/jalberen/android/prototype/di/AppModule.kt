/*
 * Builds the app's data layer and player stack for the app graph. One chain runs from the Retrofit
 * API through JalberenDao into ContentRepository and PlayerMetaListener. Another runs from
 * ContentRepository and the user repositories into PlayerMediaBrowserProvider and then
 * JalberenPlayerManager. Most bindings are @AppScope, so everything that asks for EventBus, the
 * player manager or a repository shares one object, while the unscoped use-case providers run
 * again at each injection. State shared across the graph lives in the single DataStore, database,
 * event LiveData and session id.
 */
package com.jalberen.android.prototype.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.data.datasources.FavoritesDataSource
import com.jalberen.android.data.datasources.HistoryDataSource
import com.jalberen.android.data.datasources.UserDataSource
import com.jalberen.android.data.repos.CollectionsRepository
import com.jalberen.android.data.repos.FavoritesRepository
import com.jalberen.android.data.repos.HistoryRepository
import com.jalberen.android.data.repos.UserRepository
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.repos.ICollectionsRepository
import com.jalberen.android.domain.repos.IFavoritesRepository
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.domain.repos.IUserRepository
import com.jalberen.android.player.model.ManagerConfig
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.player.player.QueueSnapshotHelper
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.prototype.auth.AuthViewModelFactory
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.net.JalberenApi
import com.jalberen.android.prototype.net.JalberenDao
import com.jalberen.android.prototype.net.PlayerMetaListener
import com.jalberen.android.prototype.permissions.PermissionsHelper
import com.jalberen.android.prototype.purchases.RevenueDataSource
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData
import com.jalberen.android.prototype.room.AppDatabase
import com.jalberen.android.prototype.usecases.GetPlaylistTracksUseCase
import com.jalberen.android.prototype.usecases.PositionListenerUseCase
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCase
import com.jalberen.android.prototype.usecases.UpdateFirestoreListUseCaseImpl
import com.jalberen.android.prototype.util.PlayerMediaBrowserProvider
import com.jalberen.android.prototype.util.PlayerNotificationProvider
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCase
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCaseImpl
import com.jalberen.android.prototype.usecases.SetUserBirthYearUseCase
import com.jalberen.android.prototype.usecases.SetUserBirthYearUseCaseImpl
import com.jalberen.android.shared.data.UserDataRepository
import com.jalberen.android.shared.data.UserPreferencesRepository
import com.jalberen.android.shared.helper.AuthHelper
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.shared.util.Event
import com.jalberen.android.shared.util.EventBus
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.util.UUID
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import splitties.init.appCtx

/**
 * The app graph's bindings that need building code; DaggerAppComponent calls them (the first
 * commit's through the AppModule_*Factory classes) and keeps one instance of each @AppScope one.
 */
@Module
class AppModule {

    /** The user's preferences file; its reads and writes run on the IO threads, for the app's life. */
    @AppScope
    @Provides
    fun provideDataStore(coroutineUtils: CoroutineUtils): DataStore<Preferences> {
        // preferencesDataStoreFile places user_preferences.preferences_pb under the app's
        // files/datastore directory. Renaming the constant starts an empty file and leaves the old
        // preferences unread.
        val file = appCtx.preferencesDataStoreFile(USER_PREFERENCES)
        // In the context sum the right side wins for the dispatcher key, so work runs on IO while
        // keeping appScope's Job, and cancelling appScope stops the DataStore. DataStore allows
        // only one active instance per file in a process, which the @AppScope here keeps.
        return PreferenceDataStoreFactory.create(
            scope = CoroutineScope(coroutineUtils.appScope.coroutineContext + Dispatchers.IO)
        ) { file }
    }

    /**
     * Wraps the one DataStore once, so all users of UserPreferencesRepository share it.
     */
    @AppScope
    @Provides
    fun provideProfileVariablesRepository(
        dataStore: DataStore<Preferences>,
        coroutineUtils: CoroutineUtils,
    ): UserPreferencesRepository = UserPreferencesRepository(dataStore)

    /** One for the app: it follows the sign-in from its construction on (observeForever). */
    @AppScope
    @Provides
    fun provideAuthRepository(
        context: Context,
        helper: AuthHelper,
        userDataRepo: UserDataRepository,
        revenueRepository: RevenueRepository,
        userPreferencesRepository: UserPreferencesRepository,
        userProvider: UserProvider,
        coroutineUtils: CoroutineUtils,
    ): AuthRepository = AuthRepository(
        context, helper, coroutineUtils, userDataRepo, revenueRepository, userPreferencesRepository, userProvider
    )

    /**
     * Scoped, so the UpdateFirestoreListUseCase it receives is built once even though that use
     * case's own binding is unscoped.
     */
    @AppScope
    @Provides
    fun provideAuthViewModelFactory(
        authRepository: AuthRepository,
        updateFirestoreListUseCase: UpdateFirestoreListUseCase,
    ): AuthViewModelFactory = AuthViewModelFactory(authRepository, updateFirestoreListUseCase)

    /** Listings carry the signed-in user's permissions as they stand at each request. */
    @AppScope
    @Provides
    fun provideContentRepository(
        context: Context,
        permissionsHelper: PermissionsHelper,
        coroutineUtils: CoroutineUtils,
        database: AppDatabase,
        jalberenDao: JalberenDao,
        gson: Gson,
    ): ContentRepository = ContentRepository(jalberenDao, database, gson) { permissionsHelper.permissionsQueryParam }

    /**
     * The API comes from jalberenDao.api, the same scoped proxy JalberenDao holds. The user lambda
     * reads authRepo.authUser each time it is called, so a sign-in change after construction is
     * seen.
     */
    @AppScope
    @Provides
    fun provideDefaultMetaListener(
        context: Context,
        jalberenDao: JalberenDao,
        @Named("JalberenApiKey") apiKey: String,
        @Named(SESSION_ID) sessionId: String,
        coroutineUtils: CoroutineUtils,
        queueSnapshotHelper: QueueSnapshotHelper,
        authRepo: AuthRepository,
        prefsRepo: UserPreferencesRepository,
    ): PlayerMetaListener = PlayerMetaListener(
        context, jalberenDao.api, sessionId, coroutineUtils, queueSnapshotHelper
    ) { authRepo.authUser }

    /** Names this run of the app in the playback pings. */
    @AppScope
    @Provides
    @Named(SESSION_ID)
    fun provideSessionId(): String = UUID.randomUUID().toString()

    /**
     * One helper for the app; PlayerMetaListener receives this same instance.
     */
    @AppScope
    @Provides
    fun provideQueueSnapshotHelper(context: Context): QueueSnapshotHelper = QueueSnapshotHelper(context)

    @AppScope
    @Provides
    fun providePlayerManager(
        context: Context,
        metaListener: PlayerMetaListener,
        mediaBrowserProvider: PlayerMediaBrowserProvider,
    ): JalberenPlayerManager {
        // The same config goes to the manager and the notification provider, both keyed by the
        // package name.
        val config = ManagerConfig(context.packageName)
        // apply sets both providers after the constructor returns but before Dagger hands the
        // manager out, so nothing in the constructor sees them.
        return JalberenPlayerManager(context, config, metaListener).apply {
            notificationProvider = PlayerNotificationProvider(context, config)
            this.mediaBrowserProvider = mediaBrowserProvider
        }
    }

    /**
     * Depends on the scoped ContentRepository, repositories and AuthRepository, so it sees the
     * same objects the screens are injected with.
     */
    @AppScope
    @Provides
    fun providePlayerMediaBrowserProvider(
        coroutineUtils: CoroutineUtils,
        contentRepository: ContentRepository,
        favoritesRepository: IFavoritesRepository,
        historyRepository: IHistoryRepository,
        activeDownloadRefreshLiveData: ActiveDownloadRefreshLiveData,
        authRepository: AuthRepository,
        revenueRepository: RevenueRepository,
        collectionsRepository: ICollectionsRepository,
    ): PlayerMediaBrowserProvider = PlayerMediaBrowserProvider(
        coroutineUtils, contentRepository, favoritesRepository, historyRepository,
        activeDownloadRefreshLiveData, authRepository, revenueRepository, collectionsRepository
    )

    /**
     * Built once from the single EventBus and player manager, so it works on the same instances as
     * everything else injected with them.
     */
    @AppScope
    @Provides
    fun providePositionListenerUseCase(
        eventBus: EventBus,
        playerManager: JalberenPlayerManager,
        historyRepository: IHistoryRepository,
        coroutineUtils: CoroutineUtils,
    ): PositionListenerUseCase = PositionListenerUseCase(eventBus, playerManager, historyRepository, coroutineUtils)

    /** The bookmarks of a version 8 database become the user's favourites. */
    @AppScope
    @Provides
    fun provideDatabase(
        context: Context,
        favoritesRepository: IFavoritesRepository,
        coroutineUtils: CoroutineUtils,
    ): AppDatabase = AppDatabase.create(context) { trackIds ->
        coroutineUtils.appScope.launch {
            // Non-numeric ids are dropped: for ["12", "x", "7"] it adds 12 then 7. The work runs
            // in appScope, so the callback returns before the favourites are written.
            trackIds.mapNotNull { it.toLongOrNull() }.forEach { favoritesRepository.addFavorite(it) }
        }
    }

    /**
     * Retrofit builds one proxy implementing JalberenApi's annotated methods; scoping keeps it the
     * single instance behind JalberenDao.
     */
    @AppScope
    @Provides
    fun provideJalberenApi(retrofit: Retrofit): JalberenApi = retrofit.create(JalberenApi::class.java)

    @AppScope
    @Provides
    fun provideJalberenDao(api: JalberenApi): JalberenDao = JalberenDao(api)

    /**
     * RevenueDataSource is built here and is reachable only through this repository.
     */
    @AppScope
    @Provides
    fun provideRevenueRepository(context: Context): RevenueRepository = RevenueRepository(RevenueDataSource(context))

    /**
     * initialize runs before the instance is handed out, so every injectee gets an already
     * initialized ConnectivityLiveData.
     */
    @AppScope
    @Provides
    fun provideConnectivityLiveData(context: Context): ConnectivityLiveData =
        ConnectivityLiveData().apply { initialize(context) }

    /**
     * One bus for the app, so posters and listeners meet on the same instance.
     */
    @AppScope
    @Provides
    fun provideEventBus(): EventBus = EventBus()

    /**
     * Unscoped: each injection site gets a fresh UpdateFirestoreListUseCaseImpl.
     */
    @Provides
    fun provideUpdateFirestoreListUseCase(userDataRepository: UserDataRepository): UpdateFirestoreListUseCase =
        UpdateFirestoreListUseCaseImpl(userDataRepository)

    /**
     * Bound to the domain interface, which is the type injectees ask for here; the data source is
     * created inline from UserProvider.
     */
    @AppScope
    @Provides
    fun provideFavoritesRepository(userProvider: UserProvider): IFavoritesRepository =
        FavoritesRepository(FavoritesDataSource(userProvider))

    @AppScope
    @Provides
    fun provideHistoryRepository(userProvider: UserProvider): IHistoryRepository =
        HistoryRepository(HistoryDataSource(userProvider))

    @AppScope
    @Provides
    fun provideCollectionsRepository(userProvider: UserProvider): ICollectionsRepository =
        CollectionsRepository(userProvider)

    @AppScope
    @Provides
    fun provideUserRepository(userProvider: UserProvider): IUserRepository =
        UserRepository(UserDataSource(userProvider))

    /**
     * The suppression silences deprecation warnings raised inside this function. The use case is
     * unscoped, so each injectee gets its own.
     */
    @Suppress("DEPRECATION")
    @Provides
    fun provideGetPlaylistTracksUseCase(
        contentRepository: ContentRepository,
        permissionsHelper: PermissionsHelper,
    ): GetPlaylistTracksUseCase = GetPlaylistTracksUseCase(contentRepository, permissionsHelper)

    /** PlayTrackUseCaseImpl posts an event when a new audio track starts; TabActivity reads them. */
    @AppScope
    @Provides
    @Named(NEW_TRACK_PLAYBACK_EVENTS)
    fun provideNewTrackPlaybackEvents(): MutableLiveData<Event<Unit>> = MutableLiveData()

    /**
     * Hands out the same app-scoped MutableLiveData typed as LiveData, so readers can observe but
     * not post through this type.
     */
    @Provides
    @Named("ReadOnlyNewTrackPlaybackEvents")
    fun provideReadOnlyNewTrackPlaybackEvents(
        @Named(NEW_TRACK_PLAYBACK_EVENTS) events: MutableLiveData<Event<Unit>>,
    ): LiveData<Event<Unit>> = events
    fun provideSetUserBirthYearUseCase(userDataRepository: UserDataRepository): SetUserBirthYearUseCase =
        SetUserBirthYearUseCaseImpl(userDataRepository)

    /**
     * Unscoped: a new SaveFirestoreVariablesUseCaseImpl per injection.
     */
    @Provides
    fun provideSaveFirestoreVariablesUseCase(userDataRepository: UserDataRepository): SaveFirestoreVariablesUseCase =
        SaveFirestoreVariablesUseCaseImpl(userDataRepository)

    private companion object {
        const val USER_PREFERENCES = "user_preferences"
        const val SESSION_ID = "SessionId"
        const val NEW_TRACK_PLAYBACK_EVENTS = "NewTrackPlaybackEvents"
    }
}
