/*
 * The kinds of onboarding screen that an OnboardingConfig can name.
 */
package com.jalberen.android.shared.model.config

enum class OnboardingModule {
    CAROUSEL, AUTH, PAYWALL, AGE_GATE, FIRESTORE_VARIABLE, PROFILE_VARIABLE
}
