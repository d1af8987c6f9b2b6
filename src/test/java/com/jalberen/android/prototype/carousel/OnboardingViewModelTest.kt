/*
 * Builds OnboardingViewModel through its factory, with the Robolectric application injected as the
 * splitties app context, and runs the main looper so the slides get posted. It then checks that
 * the configured slides became two CarouselSlide values holding string and drawable resource ids,
 * with null for the parts a slide doesn't have.
 */
package com.jalberen.android.prototype.carousel

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {

    @Test
    fun slidesResolveTheConfigNamesToResources() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.injectAsAppCtx()
        val viewModel = OnboardingViewModelFactory(context).create(OnboardingViewModel::class.java)
        // The slides are read only after the main looper has run what the view model posted.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf(
                CarouselSlide(R.string.carousel_slide_welcome, R.drawable.onboard_logo, R.drawable.onboard_background, null),
                CarouselSlide(R.string.carousel_slide_listen, R.drawable.onboard_logo, null, null)
            ),
            viewModel.slides.value
        )
    }
}
