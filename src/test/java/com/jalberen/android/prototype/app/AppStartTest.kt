package com.jalberen.android.prototype.app

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.firebase.ui.auth.SignInActivity
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.splash.SplashActivity
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.shared.di.SharedModule
import com.jalberen.android.stub.backend.Backend
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {

    companion object {
        private lateinit var backend: Backend

        /** Before any test's application: the app's base URL is read when its graph is built. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start(0)
            System.setProperty(SharedModule.BASE_URL_PROPERTY, backend.baseUrl() + "/")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
            System.clearProperty(SharedModule.BASE_URL_PROPERTY)
        }
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val host = AppHost()
    private val backendTabs = listOf("Browse", "Search", "Library", "Settings")

    @Before
    fun setUp() {
        // WorkManager keeps its first instance for the process: give this application its own
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
    }

    private fun tabLabels(): List<String> {
        val tabs = host.top as? TabActivity ?: return emptyList()
        val menu = tabs.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    private fun signedInUser(): String {
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        host.settle(quietMs = 200)
        return uid
    }

    @Test
    fun aSignedInUserGoesFromTheStartToTheTabsTheBackendConfigures() {
        signedInUser()
        host.launch().settle { tabLabels() == backendTabs }
        assertTrue(host.texts().containsAll(backendTabs))
        assertTrue(OnboardingPrefs().hasFinishedOnboarding)
    }

    @Test
    fun aNewUserSignsInByEmailAtTheStartThenReachesTheTabs() {
        host.launch()
        val signIn = host.top as SignInActivity
        signIn.window.decorView.findViewWithTag<EditText>(SignInActivity.TAG_EMAIL).setText("ann@example.com")
        signIn.window.decorView.findViewWithTag<View>(SignInActivity.TAG_SIGN_IN).performClick()

        host.settle { tabLabels() == backendTabs }
        assertEquals("ann@example.com", FirebaseAuth.getInstance().currentUser?.email)
        assertTrue(OnboardingPrefs().hasFinishedOnboarding)
    }

    @Test
    fun signingOutWipesTheDataAndReturnsToTheStart() {
        signedInUser()
        host.launch().settle { tabLabels() == backendTabs }

        App.component.authRepository().requestSignOut()
        host.settle { host.top is SignInActivity }
        assertFalse(OnboardingPrefs().hasFinishedOnboarding)
        val wipe = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataWipingWorker").get()
        assertEquals(1, wipe.size)
    }

    @Test
    fun anEmptyFirstFetchShowsTheOfflineBarAndIsRetriedWhenTheConnectionIsBack() {
        signedInUser()
        OnboardingPrefs().hasFinishedOnboarding = true
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(null)
        val port = backend.port()
        backend.stop()

        host.launch().settle { host.top is TabActivity }
        host.settle(quietMs = 500)
        assertEquals(emptyList<String>(), tabLabels())
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.offline).visibility)

        backend = Backend.start(port)
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        host.settle { tabLabels() == backendTabs }
        assertEquals(View.GONE, host.top!!.findViewById<View>(R.id.offline).visibility)
    }

    @Test
    fun theContentFollowsThePermissionsInTheUsersFirestoreDocument() {
        val uid = signedInUser()
        val content = App.component.contentRepository()
        fun playlists() = runBlocking { content.getBrowseItems("400").getOrThrow().mapNotNull { it.playlist?.name } }
        assertFalse("Members only" in playlists())

        Firebase.firestore.collection("users").document(uid).set(mapOf("jalberen_permissions" to listOf("premium")))
        CoroutineScope(Dispatchers.Main).launch { App.component.authRepository().refreshPermissions() }
        host.settle(quietMs = 300)
        assertTrue("Members only" in playlists())
    }
}
