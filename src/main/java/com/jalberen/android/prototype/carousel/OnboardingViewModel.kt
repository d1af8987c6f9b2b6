/*
 * Builds the onboarding slide list from ConfigResources.onboardingSlides once, when the view model
 * is created, and exposes it read-only through slides.
 */
package com.jalberen.android.prototype.carousel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.shared.helper.ConfigResources
import com.jalberen.android.shared.util.getDrawableResourceId
import com.jalberen.android.shared.util.getRawResourceId
import com.jalberen.android.shared.util.getStringResourceId
import kotlinx.coroutines.launch

class OnboardingViewModel(val context: Context) : ViewModel() {

    private val _slides = MutableLiveData<List<CarouselSlide>>()
    val slides: LiveData<List<CarouselSlide>> = _slides

    init {
        initSlides()
    }

    private fun initSlides() {
        viewModelScope.launch {
            val slides = ConfigResources.onboardingSlides
                .map {
                    // Each config entry becomes one slide; optional fields that are null stay null
                    // instead of being resolved through the context helpers.
                    CarouselSlide(
                        labelRes = context.getStringResourceId(it.textResourceId),
                        imageRes = it.imageResourceId?.let { context.getDrawableResourceId(it) },
                        backgroundImageRes = it.backgroundImageRes?.let { context.getDrawableResourceId(it) },
                        backgroundVideoRes = it.backgroundVideoRes?.let { context.getRawResourceId(it) })
                }
            // postValue delivers the list on the main thread, and LiveData keeps it, so observers
            // attaching later still get the slides.
            _slides.postValue(slides)
        }
    }
}
