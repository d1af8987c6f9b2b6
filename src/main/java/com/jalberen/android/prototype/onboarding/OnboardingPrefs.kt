package com.jalberen.android.prototype.onboarding

import android.content.Context
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import splitties.init.appCtx

/**
 * The user's progress through onboarding, kept in SharedPreferences; every flag starts false.
 */
class OnboardingPrefs {

    private val prefs = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var hasSeenCarousel by flag()
    var hasPassedAgeGate by flag()
    var hasPassedPaywall by flag()
    var hasPassedFirestore by flag()
    var hasPassedVariables by flag()
    var hasFinishedOnboarding by flag()

    private fun flag() = object : ReadWriteProperty<OnboardingPrefs, Boolean> {
        override fun getValue(thisRef: OnboardingPrefs, property: KProperty<*>): Boolean =
            prefs.getBoolean(property.name, false)

        override fun setValue(thisRef: OnboardingPrefs, property: KProperty<*>, value: Boolean) {
            prefs.edit { putBoolean(property.name, value) }
        }
    }

    private companion object {
        const val PREFS_NAME = "onboarding"
    }
}
