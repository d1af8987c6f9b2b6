/*
 * Declares the app-wide object graph that builds and shares the app's repositories, player pieces
 * and use cases. Its factory takes an AuthComponent, whose provision methods supply the types this
 * graph needs but does not build itself. The inject methods fill @Inject members of
 * framework-created objects such as activities and fragments. The no-argument methods hand single
 * objects to code that cannot be injected. Bindings marked @AppScope are built once per
 * AppComponent instance.
 */
package com.jalberen.android.prototype.di

import com.jalberen.android.auth.AuthComponent
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.usecases.UpdateMediaDescriptionUseCase
import com.jalberen.android.prototype.carousel.CarouselActivity
import com.jalberen.android.prototype.downloads.DownloadsFragment
import com.jalberen.android.prototype.ebook.loadbook.LoadBookActivity
import com.jalberen.android.prototype.ebook.reader.ReaderActivity
import com.jalberen.android.prototype.ebook.search.BookSearchActivity
import com.jalberen.android.prototype.firestoreVariable.FirestoreVariableActivity
import com.jalberen.android.prototype.firestoreVariable.ProfileVariableActivity
import com.jalberen.android.prototype.playRate.PlayRatePickerFragment
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.queue.TrackDownloadMoreFragment
import com.jalberen.android.prototype.queue.TrackQueueMoreFragment
import com.jalberen.android.prototype.splash.SplashActivity
import com.jalberen.android.prototype.subscription.PaywallActivity
import com.jalberen.android.prototype.tabActivity.SampleActivity
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.video.VideoPlayerActivity
import com.jalberen.android.prototype.player.BookmarksFragment
import com.jalberen.android.prototype.player.PlayerCarModeFragment
import com.jalberen.android.prototype.player.PlayerFragment
import com.jalberen.android.prototype.sleepTimer.SleepTimerDialog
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
    fun inject(activity: SplashActivity)
    fun inject(activity: TabActivity)
    fun inject(activity: SampleActivity)
    fun inject(activity: PaywallActivity)
    fun inject(activity: CarouselActivity)
    fun inject(activity: FirestoreVariableActivity)
    fun inject(activity: ProfileVariableActivity)
    fun inject(activity: VideoPlayerActivity)
    fun inject(activity: LoadBookActivity)
    fun inject(fragment: PlayRatePickerFragment)
    fun inject(sleepTimerDialog: SleepTimerDialog)
    fun inject(playerCarModeFragment: PlayerCarModeFragment)
    fun inject(fragment: PlayerFragment)
    fun inject(fragment: BookmarksFragment)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(activity: ReaderActivity)
    fun inject(activity: BookSearchActivity)
    fun inject(fragment: TrackDownloadMoreFragment)
    fun inject(fragment: TrackQueueMoreFragment)
    fun inject(fragment: DownloadsFragment)

    fun workerFactory(): AppWorkerFactories
    fun authRepository(): AuthRepository
    fun contentRepository(): ContentRepository
    fun updateMediaDescriptionUseCase(): UpdateMediaDescriptionUseCase
    fun revenueRepository(): RevenueRepository

    fun userDataRepository(): UserDataRepository

    @Component.Factory
    interface Factory {
        /**
         * Only what AuthComponent exposes through its provision methods is visible here; a type it
         * builds but doesn't expose must be bound again in this graph. Two create calls give two
         * graphs, each with its own scoped instances.
         */
        fun create(authComponent: AuthComponent): AppComponent
    }
}
