/*
 * Serves sections of one JSON configuration file as lists. On the first access of any getter, Gson
 * parses the file into AppConfig, and every getter then reads that same parsed object. That first
 * access needs splitties' appCtx to be set; a missing or malformed file fails at that moment, not
 * at startup.
 */
package com.jalberen.android.shared.helper

import com.jalberen.android.shared.R
import com.jalberen.android.shared.model.FirestoreVariable
import com.jalberen.android.shared.model.Offering
import com.jalberen.android.shared.model.OnboardingSlide
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.Setting
import com.jalberen.android.shared.model.config.OnboardingConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import splitties.init.appCtx

/**
 * The app's configuration, read once from the JSON file shipped as res/raw/app_config.
 */
object ConfigResources {

    /**
     * by lazy parses the file once, synchronized across threads by default. If parsing throws,
     * nothing is cached, so the next access tries again.
     */
    private val config: AppConfig by lazy {
        // use closes the reader after parsing, even when Gson throws.
        appCtx.resources.openRawResource(R.raw.app_config).bufferedReader().use {
            Gson().fromJson(it, AppConfig::class.java)
        }
    }

    /**
     * The onboarding screens in the order they are shown.
     */
    val onboardingConfigs: List<OnboardingConfig> get() = config.onboarding

    /**
     * Like the other getters, this returns the list Gson built, not a copy.
     */
    val onboardingSlides: List<OnboardingSlide> get() = config.onboardingSlides

    val profileVariables: List<ProfileVariable> get() = config.profileVariables

    /**
     * The links listed in the settings.
     */
    val settingsConfigs: List<Setting> get() = config.settings

    fun getFirestoreVariables(): List<FirestoreVariable> = config.firestoreVariables

    /**
     * The heading of each RevenueCat offering, by offering identifier.
     */
    fun getRevenueCatOfferings(): List<Offering> = config.revenueCatOfferings

    private class AppConfig(
        @SerializedName("onboarding") val onboarding: List<OnboardingConfig>,
        @SerializedName("onboarding_slides") val onboardingSlides: List<OnboardingSlide>,
        @SerializedName("firestore_variables") val firestoreVariables: List<FirestoreVariable>,
        @SerializedName("profile_variables") val profileVariables: List<ProfileVariable>,
        @SerializedName("settings") val settings: List<Setting>,
        @SerializedName("revenuecat_offerings") val revenueCatOfferings: List<Offering>
    )
}
