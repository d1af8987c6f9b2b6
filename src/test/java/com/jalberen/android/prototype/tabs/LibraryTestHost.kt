package com.jalberen.android.prototype.tabs

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.navigation.getRoute
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.prototype.net.JalberenApi
import com.jalberen.android.prototype.util.ktx.ARG_SUB_TAB_CONFIG
import com.jalberen.android.shared.di.SharedModule
import com.jalberen.android.shared.model.SubTabConfig
import com.jalberen.android.stub.backend.Backend
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import splitties.init.injectAsAppCtx

/**
 * The running app for the library's screens: the backend stand-in (started before the app is
 * built, see [start]), a signed-in anonymous user, and an activity holding the screens as the
 * navigation or the sub tab host hands them their arguments.
 */
class LibraryTestHost(private val compose: ComposeTestRule) {

    val context: Context = ApplicationProvider.getApplicationContext()
    val activity: FragmentActivity
    val api: JalberenApi

    init {
        context.injectAsAppCtx()
        App.component.authRepository()
        FirebaseAuth.getInstance().signInAnonymously()
        idle()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gson = GsonBuilder().registerTypeAdapterFactory(RichPlaylist.RichPlaylistTypeAdapterFactory()).create()
        api = Retrofit.Builder().baseUrl(backend!!.baseUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
            .create(JalberenApi::class.java)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app's tab host graph over the backend's tab config, started at its first screen. */
    fun navHost(): NavHostFragment {
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val tabs = runBlocking { api.getTabConfigs(emptyMap()) }
        host.navController.graph = AppNavGraph.create(tabs, host.navController)
        // the library tab, as its item in the bottom bar opens it
        host.navController.navigate(tabs.first { it.type == MainTabConfig.Type.MULTI }.getRoute())
        idle()
        return host
    }

    /** Sub tab pages side by side, each with its SubTabConfig as SubtabPagerAdapter gives it. */
    fun pages(vararg pages: Pair<Fragment, SubTabConfig.Type>): List<Fragment> {
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(column)
        val transaction = activity.supportFragmentManager.beginTransaction()
        pages.forEach { (page, type) ->
            val container = android.widget.FrameLayout(activity).apply { id = View.generateViewId() }
            column.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            page.arguments = bundleOf(ARG_SUB_TAB_CONFIG to SubTabConfig(type, null, null, type.name, null, null, 0))
            transaction.add(container.id, page)
        }
        transaction.commitNow()
        idle()
        return pages.map { it.first }
    }

    fun waitForText(text: String, present: Boolean = true) = compose.waitUntil(10_000) {
        idle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    /** Stops what plays (the player would keep the main looper busy for the next test). */
    fun close() {
        App.get().playerManager.setQueue(emptyList())
        idle()
        forgetLibrarySingletons()
    }

    companion object {
        private var backend: Backend? = null

        /** Before the app is built: its base URL is read when the app starts. */
        fun start() {
            backend = Backend.start(0).also { System.setProperty(SharedModule.BASE_URL_PROPERTY, it.baseUrl()) }
        }

        fun stop() {
            backend?.stop()
            System.clearProperty(SharedModule.BASE_URL_PROPERTY)
        }
    }
}
