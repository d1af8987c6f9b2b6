/*
 * Exercises the settings tab inside the app's navigation graph under Robolectric. It covers the
 * account and version rows, the offline bar, logging out, refreshing permissions and editing
 * profile variables in the Compose sheet. Users sign in through the redirect activity and the
 * sign-in screen it starts, with the screen's result handed back by hand. Every test starts signed
 * out with the application context injected. The main looper is driven by hand, polling with short
 * real sleeps where work finishes off the main thread.
 */
package com.jalberen.android.prototype.settings

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.firebase.ui.auth.SignInActivity
import com.jalberen.android.authTypeFirebase.FirebaseAuthRedirectActivity
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.connection.ViewConnectionStatus
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.ProfileVariable
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        // Registers the application context with splitties before any code that reads it runs.
        context.injectAsAppCtx()
        // Tests that never call signIn begin with no user, whatever the previous test left behind.
        FirebaseAuth.getInstance().signOut()
        idle()
    }

    /**
     * Runs only what is already due on the main looper, without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
    }

    /** Signs in by email on the sign-in stand-in's screen, as a user would. */
    private fun signIn(email: String) {
        // Launching the redirect activity starts the sign-in screen for a result, and Robolectric
        // records that start instead of performing it.
        val redirect = Robolectric.buildActivity(FirebaseAuthRedirectActivity::class.java).setup().get()
        idle()
        val started = shadowOf(redirect).nextStartedActivityForResult
        // The sign-in screen is built from the recorded intent, so it receives the same extras.
        val screen = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
        // The email field and button are found by tags that SignInActivity exposes.
        screen.window.decorView.findViewWithTag<EditText>(SignInActivity.TAG_EMAIL).setText(email)
        screen.window.decorView.findViewWithTag<View>(SignInActivity.TAG_SIGN_IN).performClick()
        // Delivers the screen's result code and data to the redirect activity as the answer to the
        // recorded start, which completes the sign-in.
        shadowOf(redirect).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** The settings tab as the tab host's graph gives it (AppNavGraph, with its tab config argument). */
    private fun openSettings(): SettingsFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // A single SETTINGS tab, so the host shows settings and the cast below holds.
        val tab = MainTabConfig(MainTabConfig.Type.SETTINGS, null, null, null, emptyList(), null, null, "Settings", null, null, 3)
        host.navController.graph = AppNavGraph.create(listOf(tab), host.navController)
        idle()
        return host.childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    /** A settings screen opened once the stored profile variables can be read (the store writes in the background). */
    private fun openSettingsWithVariables(): SettingsFragment = generateSequence {
        openSettings().also { settings -> idleUntil { settings.profileVariablesViewModel.variables.value.isNotEmpty() } }
    }.take(5).first { it.profileVariablesViewModel.variables.value.isNotEmpty() }

    /**
     * Reads the text of a TextView in the fragment's layout as a String.
     */
    private fun SettingsFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun settingsShowTheAccountTheVersionAndNoSubscription() {
        signIn("ann@example.com")
        val settings = openSettings()
        // The subscription row fills in asynchronously, so the test waits until it is no longer
        // empty.
        idleUntil { settings.text(R.id.subscription_value).isNotEmpty() }

        assertEquals("ann@example.com", settings.text(R.id.email_label))
        assertEquals("No subscription", settings.text(R.id.subscription_value))
        assertEquals("-", settings.text(R.id.expiry_value))
        assertEquals("Version 1.0 (1)", settings.text(R.id.info))
        // the settings tab is the graph's start: no back arrow
        assertEquals(View.GONE, settings.requireView().findViewById<View>(R.id.back_arrow).visibility)
        // the paywall here is delayed, not optional: no upgrade row
        assertEquals(View.GONE, settings.requireView().findViewById<View>(R.id.upgrade).visibility)
    }

    @Test
    fun theOfflineBarFollowsTheNetwork() {
        val settings = openSettings()
        val bar = settings.requireView().findViewById<ViewConnectionStatus>(R.id.connection_status)
        val network = shadowOf(context.getSystemService(ConnectivityManager::class.java))

        // Robolectric's connectivity shadow keeps the callbacks the screen registered; calling
        // onLost and later onAvailable with the same network id simulates the network dropping and
        // returning.
        network.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        idle()
        assertEquals("No internet connection", bar.label.text)
        network.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idle()
        assertEquals("Back online", bar.label.text)
    }

    @Test
    fun logOutSignsTheUserOut() {
        signIn("ann@example.com")
        val settings = openSettings()
        // Taps the log-out row.
        settings.requireView().findViewById<View>(R.id.log_out).performClick()
        idle()

        // Signing out clears Firebase's current user and the app's auth repository, and the email
        // row falls back to "-".
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(App.component.authRepository().auth.value)
        assertFalse(App.component.authRepository().isSignedIn)
        assertEquals("-", settings.text(R.id.email_label))
    }

    @Test
    fun refreshPermissionsReadsTheUsersNewPermissions() {
        signIn("ann@example.com")
        val settings = openSettings()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Stores permissions 3 and 7 in the user's Firestore document before the refresh is
        // requested; the idle lets the write run.
        Firebase.firestore.collection("users").document(uid).set(mapOf("jalberen_permissions" to listOf(3, 7)))
        idle()

        settings.requireView().findViewById<View>(R.id.refresh_auth_permissions).performClick()
        // Polls until the refreshed auth state carries a non-empty request parameter.
        idleUntil { App.component.authRepository().auth.value?.permissions?.contentRequestParam?.isNotEmpty() == true }

        // The permission list becomes one comma-joined "permissions" parameter: [3, 7] gives
        // "3,7".
        assertEquals(mapOf("permissions" to "3,7"),
            App.component.authRepository().auth.value?.permissions?.contentRequestParam)
    }

    @Test
    fun aProfileVariableChangedOnTheSheetIsKeptAndTheNextVariablesSheetShowsItsOwnChoice() {
        signIn("ann@example.com")
        val red = ProfileVariable.ProfileValue("red", "Red")
        val blue = ProfileVariable.ProfileValue("blue", "Blue")
        // The label keys are string resource names whose texts, "Subscription" and "Expires", are
        // what the clicks below look for.
        val colour = ProfileVariable("colour", "settings_label_subscription", "red", listOf(red, blue))
        val small = ProfileVariable.ProfileValue("small", "Small")
        val size = ProfileVariable("size", "settings_label_expiry", "small", listOf(small, ProfileVariable.ProfileValue("large", "Large")))
        // stored as the onboarding stores a choice; a screen opened afterwards lists it
        openSettings().profileVariablesViewModel.run { listOf(selectProfileValues(colour, listOf(red)), selectProfileValues(size, listOf(small))) }
            .let { stored -> idleUntil { stored.all { it.isCompleted } } }
        // The first screen only stored the choices, and both returned jobs had completed; a new
        // screen must read them back from the user's preferences.
        val settings = openSettingsWithVariables()
        // The current colour choice; single throws unless exactly one variable has the key
        // "colour".
        fun SettingsFragment.colour() = profileVariablesViewModel.variables.value.single { it.key == "colour" }.selectedValue

        // Opens the colour sheet by its label, picks Blue and applies the choice.
        compose.onNodeWithText("Subscription").performClick()
        compose.onNodeWithText("Blue").performClick()
        compose.onNodeWithText("Apply").performClick()
        // The choice is stored in the background, so the test polls the view model until it reads
        // blue.
        idleUntil { settings.colour() == blue }
        // the next variable's sheet shows that variable's own choice
        compose.onNodeWithText("Expires").performClick()
        // The size sheet must show its own choice, Small, switched on, and not the colour sheet's
        // last pick.
        compose.onNode(hasText("Small") and isToggleable()).assertIsOn()

        // kept: the next screen reads it back from the user's preferences
        assertEquals(blue, openSettingsWithVariables().colour())
    }
}
