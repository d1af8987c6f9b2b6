/*
 * Stores one boolean per onboarding step in a private preferences file. Each delegated property
 * reads and writes the key named after the property itself.
 */
package com.jalberen.android.prototype.onboarding

import android.content.Context
import splitties.init.appCtx
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Which onboarding steps this install has passed, kept in SharedPreferences under each property's
 * name.
 */
class OnboardingPrefs {
    private val prefs = appCtx.getSharedPreferences("onboarding", Context.MODE_PRIVATE)

    var hasSeenCarousel by flag()
    var hasPassedAgeGate by flag()
    var hasPassedPaywall by flag()
    var hasPassedFirestore by flag()
    var hasPassedVariables by flag()
    var hasFinishedOnboarding by flag()

    /**
     * A key that was never written reads as false. apply updates the value in memory at once and
     * writes it to disk in the background. Renaming a property orphans its stored value.
     */
    private fun flag() = object : ReadWriteProperty<OnboardingPrefs, Boolean> {
        override fun getValue(thisRef: OnboardingPrefs, property: KProperty<*>) =
            prefs.getBoolean(property.name, false)

        override fun setValue(thisRef: OnboardingPrefs, property: KProperty<*>, value: Boolean) =
            prefs.edit().putBoolean(property.name, value).apply()
    }
}
