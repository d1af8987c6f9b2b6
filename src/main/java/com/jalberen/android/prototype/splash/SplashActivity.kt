package com.jalberen.android.prototype.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.jalberen.android.prototype.onboarding.OnboardingCoordinator
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.shared.BaseActivity
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The launcher: a user who has finished onboarding goes to the tabs; anyone else goes through the
 * onboarding screens of the app's config, which end in the tabs.
 */
class SplashActivity : BaseActivity() {

    @Inject
    lateinit var onboardingCoordinator: OnboardingCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (OnboardingPrefs().hasFinishedOnboarding) {
            startActivity(Intent(this, TabActivity::class.java))
            finish()
        } else {
            lifecycleScope.launch { onboardingCoordinator.start(this@SplashActivity) }
        }
    }
}
