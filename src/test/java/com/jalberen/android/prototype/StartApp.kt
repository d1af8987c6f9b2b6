package com.jalberen.android.prototype

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import com.firebase.ui.auth.SignInActivity
import com.jalberen.android.prototype.app.AppHost
import com.jalberen.android.prototype.carousel.CarouselActivity
import com.jalberen.android.shared.di.SharedModule
import com.jalberen.android.stub.backend.Backend
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test (surefire runs *Test classes): the app with Robolectric as
 * its host. The backend stand-in starts on a free port and the app's base URL points at it; the real
 * App comes from the manifest; the launcher activity starts as Android would start it. Once the app
 * has settled, the texts on screen are printed and a screenshot is saved as target/start-screen.png.
 * With -Dstart.email=<address> the carousel is passed and the sign-in screen answered with that
 * address, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    companion object {
        private lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start(0)
            System.setProperty(SharedModule.BASE_URL_PROPERTY, backend.baseUrl() + "/")
            println("backend stand-in on ${backend.baseUrl()}")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Test
    fun start() {
        val host = AppHost().launch()
        val email = System.getProperty("start.email")
        if (email != null && host.top is CarouselActivity) {
            host.top!!.findViewById<View>(R.id.button).performClick()
            host.settle()
        }
        val signIn = host.top as? SignInActivity
        if (email != null && signIn != null) {
            signIn.window.decorView.findViewWithTag<EditText>(SignInActivity.TAG_EMAIL).setText(email)
            signIn.window.decorView.findViewWithTag<View>(SignInActivity.TAG_SIGN_IN).performClick()
            host.settle()
        }

        val activity = host.top!!
        println("on screen: ${activity.javaClass.simpleName}")
        host.texts().forEach { println("  $it") }

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
