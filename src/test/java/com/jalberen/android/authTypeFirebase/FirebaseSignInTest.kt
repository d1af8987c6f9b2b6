package com.jalberen.android.authTypeFirebase

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.firebase.ui.auth.SignInActivity
import com.jalberen.android.auth.AuthComponentProvider
import com.jalberen.android.player.download.await
import com.jalberen.android.shared.util.CoroutineUtils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class FirebaseSignInTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        context.injectAsAppCtx()
        FirebaseAuth.getInstance().signOut()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun authUser() = AuthComponentProvider.getComponent(context).provideAuthHelper().authUser.value

    /** Starts the redirect screen, acts on the sign-in screen it opens, hands back that result. */
    private fun signIn(act: (SignInActivity) -> Unit): Activity {
        val redirect = Robolectric.buildActivity(FirebaseAuthRedirectActivity::class.java).setup().get()
        idle()
        val started = shadowOf(redirect).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
        act(screen)
        assertTrue(screen.isFinishing)
        shadowOf(redirect).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
        assertTrue(redirect.isFinishing)
        return redirect
    }

    @Test
    fun signInByEmailReturnsTheUser() {
        val redirect = signIn { screen ->
            screen.window.decorView.findViewWithTag<EditText>(SignInActivity.TAG_EMAIL).setText("ann@example.com")
            screen.window.decorView.findViewWithTag<android.view.View>(SignInActivity.TAG_SIGN_IN).performClick()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(redirect).resultCode)
        assertEquals("ann@example.com", authUser()?.email)
    }

    @Test
    fun anonymousSignInReturnsAUserWithoutEmail() {
        val redirect = signIn { screen ->
            screen.window.decorView.findViewWithTag<android.view.View>(SignInActivity.TAG_ANONYMOUS).performClick()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(redirect).resultCode)
        assertNotNull(authUser()?.uid)
        assertNull(authUser()?.email)
    }

    @Test
    fun aCancelledSignInSignsNobodyIn() {
        val redirect = signIn { screen -> screen.onBackPressed() }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(redirect).resultCode)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(authUser())
    }

    @Test
    fun aSignedInUserIsAnsweredAtOnce() {
        FirebaseAuth.getInstance().signInAnonymously()
        idle()
        val redirect = Robolectric.buildActivity(FirebaseAuthRedirectActivity::class.java).setup().get()
        idle()
        assertNull(shadowOf(redirect).nextStartedActivityForResult)
        assertTrue(redirect.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(redirect).resultCode)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun permissionsComeFromTheUsersFirestoreDocument() {
        val uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        Firebase.firestore.collection("users").document(uid).set(mapOf("jalberen_permissions" to listOf(3, 7)))
        // the sign-in callback refreshes the user's permissions by itself
        val helper = AuthHelperFirebase(CoroutineUtils(), RefreshUserPermissionsUseCase())
        assertEquals(mapOf("permissions" to "3,7"), await { helper.authUser.value?.permissions }.contentRequestParam)

        val refreshed = CoroutineScope(Dispatchers.Main).async { helper.refreshPermissions() }
        idle()
        assertEquals("3,7", refreshed.getCompleted())
        assertEquals(mapOf("permissions" to "3,7"), helper.authUser.value?.permissions?.contentRequestParam)

        // No permissions stored: no query parameter.
        Firebase.firestore.collection("users").document(uid).set(mapOf("name" to "x"))
        val none = CoroutineScope(Dispatchers.Main).async { helper.refreshPermissions() }
        idle()
        assertNull(none.getCompleted())
        assertEquals(emptyMap<String, String>(), helper.authUser.value?.permissions?.contentRequestParam)
    }
}
