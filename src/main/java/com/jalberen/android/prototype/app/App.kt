package com.jalberen.android.prototype.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.jalberen.android.auth.AuthComponentProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.di.AppComponent
import com.jalberen.android.prototype.di.DaggerAppComponent
import com.jalberen.android.prototype.logging.CrashlyticsTree
import com.google.firebase.FirebaseApp
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import splitties.init.injectAsAppCtx
import timber.log.Timber

/**
 * The Application (named in the manifest): builds the app graph, injects itself from it, and is the
 * injector of the activities and fragments (HasAndroidInjector) and WorkManager's configuration.
 */
class App : Application(), HasAndroidInjector, Configuration.Provider {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /** The context drawables are loaded with. */
    val drawableContext: Context
        get() = this

    /** Progress bars fill from the right. */
    val forceRtl: Boolean
        get() = resources.getBoolean(R.bool.app_force_rtl)

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The startup providers set these on a device; where no provider runs they are set here.
        injectAsAppCtx()
        FirebaseApp.initializeApp(this)
        if (Timber.forest().none { it is CrashlyticsTree }) Timber.plant(CrashlyticsTree())
        registerActivityLifecycleCallbacks(ActivityProvider)

        component = DaggerAppComponent.factory().create(AuthComponentProvider.getComponent(this))
        component.inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /** Workers are built by the app graph's factories (DataWipingWorker needs the database). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(component.workerFactory()).build()

    companion object {
        lateinit var component: AppComponent
            private set

        private lateinit var instance: App

        fun get(): App = instance
    }
}
