/*
 * Supplies the Firebase-backed auth helper and its view model factory to Dagger within a feature
 * scope.
 */
package com.jalberen.android.authTypeFirebase.di

import android.content.Context
import com.jalberen.android.authTypeFirebase.AuthHelperFirebase
import com.jalberen.android.authTypeFirebase.FirebaseAuthViewModelFactory
import com.jalberen.android.authTypeFirebase.RefreshUserPermissionsUseCase
import com.jalberen.android.shared.di.FeatureScope
import com.jalberen.android.shared.helper.AuthHelper
import com.jalberen.android.shared.util.CoroutineUtils
import dagger.Module
import dagger.Provides

@Module
class AuthModule {

    @FeatureScope
    @Provides
    fun provideAuthHelperFirebase(
        context: Context,
        coroutineUtils: CoroutineUtils,
    ): AuthHelperFirebase {
        return AuthHelperFirebase(coroutineUtils, RefreshUserPermissionsUseCase())
    }

    /**
     * Returns the same scoped AuthHelperFirebase, so code asking for the shared AuthHelper
     * interface and code asking for the Firebase type get one instance.
     */
    @FeatureScope
    @Provides
    fun provideAuthHelper(helper: AuthHelperFirebase): AuthHelper {
        return helper
    }

    /**
     * Has no scope, so each injection builds a new factory, though every factory wraps the one
     * scoped helper.
     */
    @Provides
    fun provideFirebaseAuthViewModelFactory(
        authHelper: AuthHelperFirebase,
    ): FirebaseAuthViewModelFactory {
        return FirebaseAuthViewModelFactory(authHelper)
    }
}
