package com.jalberen.android.prototype.onboarding

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.asFlow
import com.jalberen.android.prototype.ageGate.AgeGateActivity
import com.jalberen.android.prototype.app.ActivityProvider
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.prototype.carousel.CarouselActivity
import com.jalberen.android.prototype.firestoreVariable.FirestoreVariableActivity
import com.jalberen.android.prototype.firestoreVariable.ProfileVariableActivity
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.subscription.PaywallActivity
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.usecases.ReadFirestoreVariableUseCase
import com.jalberen.android.prototype.util.NetworkUtils.ConnectionState
import com.jalberen.android.prototype.util.NetworkUtils.ConnectionState.Connected
import com.jalberen.android.prototype.util.NetworkUtils.connectionStateFlow
import com.jalberen.android.shared.helper.ConfigResources
import com.jalberen.android.shared.model.config.OnboardingConfig
import com.jalberen.android.shared.model.config.OnboardingModule.AGE_GATE
import com.jalberen.android.shared.model.config.OnboardingModule.AUTH
import com.jalberen.android.shared.model.config.OnboardingModule.CAROUSEL
import com.jalberen.android.shared.model.config.OnboardingModule.FIRESTORE_VARIABLE
import com.jalberen.android.shared.model.config.OnboardingModule.PAYWALL
import com.jalberen.android.shared.model.config.OnboardingModule.PROFILE_VARIABLE
import com.jalberen.android.shared.model.config.ageGateEnabled
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.ui.rules.PaywallType
import com.jalberen.android.ui.rules.PurchaseRules
import com.jalberen.android.ui.util.AppFlags
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Onboarding Coordinator class that manages the flow of onboarding screens in a mobile application.
 * It is responsible for starting, navigating through, and ending the onboarding process, as well
 * as handling specific logic for each type of onboarding screen (e.g., carousel, auth, paywall, etc.).
 *
 * The OnboardingCoordinator operates by processing a list of predefined onboarding configurations,
 * determining whether each screen should be shown, and launching the appropriate activity for that screen.
 * It also listens for results to continue the onboarding flow or restart it based on the user's progress.
 *
 * @property [configList] A list of [OnboardingConfig] objects used to define each screen in the onboarding flow.
 * @property [iterator] An iterator that iterates through the [configList] to process onboarding screens sequentially.
 * @property [navigator] An [Navigator] instance responsible for launching activities.
 * @property [connectionFlow] A flow representing the network connection state.
 * @property [authRepository] The repository used for authenticating users.
 * @property [revenueRepository] The repository used for managing subscriptions and purchases.
 * @property [readFirestoreVariableUseCase] A use case for reading Firestore variables during onboarding.
 */
class OnboardingCoordinator(
    private val navigator: Navigator,
    coroutineUtils: CoroutineUtils,
    private val authRepository: AuthRepository,
    private val revenueRepository: RevenueRepository,
    private val readFirestoreVariableUseCase: ReadFirestoreVariableUseCase,
) {
    companion object {
        /**
         * This is the extra key under which each launched screen receives its config.config.
         */
        const val DATA_KEY = "OnboardingConfig"
    }

    // Load onboarding configs
    private val configList: List<OnboardingConfig> = ConfigResources.onboardingConfigs
    /**
     * The config list is fixed when the coordinator is built, and only this iterator's position
     * changes between runs.
     */
    private var iterator: Iterator<OnboardingConfig> = configList.iterator()

    // Check network connection state
    private val connectionFlow: Flow<ConnectionState> = connectionStateFlow(coroutineUtils.appScope)

    /**
     * Starts the onboarding flow by initializing the iterator and showing the first onboarding screen.
     *
     * This function resets the iterator over the onboarding configuration list and calls the [nextScreen]
     * function to start the first onboarding screen.
     *
     * @param activity The starting [ComponentActivity] for the onboarding flow.
     */
    suspend fun start(activity: ComponentActivity) {
        // The iterator is replaced so that a restart after a cancel begins again at the first
        // config instead of resuming mid-list.
        iterator = configList.iterator()
        nextScreen(activity)
    }

    /**
     * Ends the onboarding process, mark the app as onboarded, and starting the main activity.
     *
     * This function marks the onboarding as completed by setting the corresponding preference,
     * starts the main activity to transition to the app's main content, and finishes the current
     * activity.
     */
    suspend fun end() {
        // Start main activity before onboarding activity finishes
        navigator.startActivity(TabActivity::class.java)
        // onboarding finished
        OnboardingPrefs().hasFinishedOnboarding = true
        // TabActivity is started before this finish call. If no activity is current, nothing is
        // finished.
        ActivityProvider.currentActivity?.finish()
    }

    /**
     * Proceeds to the next screen in the onboarding flow or ends the onboarding process if no further screens remain.
     *
     * This function iterates through the onboarding configuration list, checks if a screen should be skipped based
     * on user preferences or other conditions, and launches the appropriate activity for the next screen. If the
     * end of the list is reached, the onboarding process is finalized by calling [end].
     *
     * @param activity The [ComponentActivity] used to start the next screen or handle results.
     */
    private suspend fun nextScreen(activity: ComponentActivity) {
        // Skipped screens are consumed in this loop rather than by recursion. The loop leaves only
        // after one screen has been launched and handled, or when the list is exhausted.
        while (true) {
            if (!iterator.hasNext()) {
                end()
                return
            }
            val config = iterator.next()

            val skip = skipScreen(config)
            if (skip) continue

            // A module that maps to no activity is skipped like a screen whose skip check passed.
            // Only AUTH can yield null here, through authRepository.startSignIn().
            val clazz = getActivityForScreen(config) ?: continue

            // This suspends until the launched screen returns a result. The flow then continues
            // through onResult, so each shown screen nests one more suspended call until end() or
            // a restart.
            val result = navigator.startActivityAwait(activity, clazz, DATA_KEY to config.config)
            onResult(activity, result)
            break
        }
    }

    /**
     * Determines whether a specific onboarding screen should be skipped based on user preferences
     * and application settings.
     *
     * This function checks certain preferences, such as whether specific features like the carousel,
     * authentication, age gate, or paywall have already been completed. It uses the provided
     * [OnboardingConfig] to identify the current screen and returns a boolean indicating whether
     * to skip that particular screen.
     *
     * @param config The configuration for the current onboarding screen to determine skip logic.
     * @return `true` if the screen should be skipped; `false` otherwise.
     */
    private suspend fun skipScreen(config: OnboardingConfig): Boolean {
        val skip = when (config.module) {
            CAROUSEL -> OnboardingPrefs().hasSeenCarousel
            // A non-null auth value means the user is already signed in, so sign-in is skipped.
            AUTH -> authRepository.auth.value != null
            PAYWALL -> shouldSkipPaywallScreen()
            AGE_GATE -> !ageGateEnabled || OnboardingPrefs().hasPassedAgeGate
            FIRESTORE_VARIABLE -> shouldSkipFirebaseScreen(config)
            PROFILE_VARIABLE -> OnboardingPrefs().hasPassedVariables
        }
        Timber.d("skipScreen: $skip module: ${config.module}")
        return skip
    }

    /**
     * Handles the result of the current onboarding screen, proceeding to the next screen or restarting the onboarding process.
     *
     * This function checks the [ActivityResult] to determine how the current onboarding screen was completed
     * and proceeds accordingly. If the screen completed successfully (`RESULT_OK`), it moves to the next screen
     * in the onboarding flow. If the screen was canceled (`RESULT_CANCELED`), the onboarding process is restarted
     * from the beginning.
     *
     * @param activity The [ComponentActivity] used to navigate or restart the onboarding flow.
     * @param result The [ActivityResult] from the onboarding screen, indicating the outcome (success or cancellation).
     */
    private suspend fun onResult(activity: ComponentActivity, result: ActivityResult?) {
        // Only RESULT_OK and RESULT_CANCELED continue the flow. A null result or any other result
        // code falls through, so the flow stops here without calling end().
        when (result?.resultCode) {
            RESULT_OK -> {
                Timber.d("onResult Activity.RESULT_OK")
                nextScreen(activity)
            }
            // onboarding was canceled; restart onboarding
            RESULT_CANCELED -> {
                Timber.d("onResult Activity.RESULT_CANCELED")
                OnboardingPrefs().run {
                    hasSeenCarousel = false
                }
                // Restarting only clears the carousel flag. The other stored flags keep screens
                // the user already passed skipped on the second pass, so the carousel shows again
                // but a completed age gate or paywall does not.
                start(activity)
            }
        }
    }

    /**
     * Retrieves the appropriate activity class for the given onboarding screen configuration.
     *
     * This function maps the module type in the provided [OnboardingConfig] to its corresponding
     * activity class. It handles specific logic for modules like carousel, authentication, paywall,
     * age gate, and firestore variables.
     *
     * @param config The configuration for the current onboarding screen.
     * @return The activity class corresponding to the given onboarding screen module, or `null` if none.
     */
    private fun getActivityForScreen(config: OnboardingConfig): Class<out Activity>? {
        return when (config.module) {
            CAROUSEL -> CarouselActivity::class.java
            AUTH -> authRepository.startSignIn()
            PAYWALL -> PaywallActivity::class.java
            AGE_GATE -> AgeGateActivity::class.java
            FIRESTORE_VARIABLE -> FirestoreVariableActivity::class.java
            PROFILE_VARIABLE -> ProfileVariableActivity::class.java
        }
    }

    /**
     * Determines whether the Firestore variable onboarding screen should be skipped.
     *
     * This function checks if the user has already passed the Firestore variable screen or if the app can
     * successfully read the Firestore variable specified in the [OnboardingConfig]. If the read is successful,
     * the screen is skipped.
     *
     * @param config The configuration for the Firestore variable onboarding screen.
     * @return `true` if the screen should be skipped; `false` otherwise.
     */
    private suspend fun shouldSkipFirebaseScreen(config: OnboardingConfig): Boolean {
        if (OnboardingPrefs().hasPassedFirestore) return true

        // Any exception from the read counts as a failed read. The outcome is stored either way,
        // so a success skips this screen on every later pass, while a failure leaves the flag
        // false and the read is retried next time.
        val isSuccess = runCatching { readFirestoreVariableUseCase<Any>(config.config.key).isSuccess }.getOrElse { false }
        OnboardingPrefs().hasPassedFirestore = isSuccess

        return isSuccess
    }

    /**
     * Determines whether the paywall onboarding screen should be skipped.
     *
     * This function checks various conditions to decide whether the paywall screen should be skipped:
     * - If the user has already passed the paywall screen.
     * - If the paywall feature is disabled in app settings.
     * - If the paywall type is set to delayed.
     * - If the user is not connected to the internet.
     * - If the user is not signed in.
     * - If the user has active purchases or subscriptions.
     *
     * @return `true` if the screen should be skipped; `false` otherwise.
     */
    private suspend fun shouldSkipPaywallScreen(): Boolean {
        // The local preference and flag checks run first, so the connection wait, the auth lookup
        // and the purchase restore happen only when the paywall could actually be needed.
        if (OnboardingPrefs().hasPassedPaywall ||
            !AppFlags().setting.paywallEnabled ||
            AppFlags().setting.paywallType == PaywallType.Delayed
        ) return true

        // This takes the first state the flow emits and suspends until one is available.
        val connectionState = connectionFlow.first()
        Timber.d("🪲 shouldSkipPaywallScreen: $connectionState")
        // Offline the paywall is shown rather than skipped, because active purchases cannot be
        // restored to prove the user already has an entitlement.
        if (connectionState != Connected) return false

        // check that a user is signed in
        if (authRepository.auth.asFlow().first() == null) return false

        val result = revenueRepository.restorePurchases()
        // if restorePurchases failed continue onboarding with paywall screen...
        result.exceptionOrNull()
            ?.let {
                Timber.e(it)
                return false
            }

        // This cannot throw, because a failed result has already returned false above.
        val info = result.getOrThrow()
        // The paywall is skipped only when the restored purchase info has an active entitlement.
        val hasActiveEntitlements = PurchaseRules(info).hasActiveEntitlements()

        Timber.d("🪲 shouldSkipPaywallScreen hasActiveEntitlements: $hasActiveEntitlements")

        return hasActiveEntitlements
    }
}
