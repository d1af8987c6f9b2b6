package com.jalberen.android.shared.model.config

import com.jalberen.android.shared.helper.ConfigResources

/**
 * One onboarding screen: which module shows it, and the config handed to that screen.
 */
data class OnboardingConfig(
    val module: OnboardingModule,
    val config: OnboardingSingleConfig
)

/**
 * True when the onboarding config has an age gate.
 */
val ageGateEnabled: Boolean
    get() = ConfigResources.onboardingConfigs.any { it.module == OnboardingModule.AGE_GATE }
