package com.jalberen.android.prototype.di

import com.jalberen.android.auth.AuthComponent
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.prototype.settings.SettingsFragment
import com.jalberen.android.prototype.util.InitializationHelper
import com.jalberen.android.prototype.work.AppWorkerFactories
import com.jalberen.android.shared.data.UserDataRepository
import dagger.Component

/**
 * The app graph: the app's own bindings (AppModule and @Inject classes) over the auth feature
 * graph, which also hands on the shared one (context, network, coroutines). A class that injects
 * itself gets an inject() here; DaggerAppComponent implements each.
 */
@AppScope
@Component(
    dependencies = [AuthComponent::class],
    modules = [AppModule::class]
)
interface AppComponent {
    fun inject(app: App)
    fun inject(initializationHelper: InitializationHelper)
    fun inject(settingsFragment: SettingsFragment)

    fun workerFactory(): AppWorkerFactories
    fun authRepository(): AuthRepository

    fun userDataRepository(): UserDataRepository

    @Component.Factory
    interface Factory {
        fun create(authComponent: AuthComponent): AppComponent
    }
}
