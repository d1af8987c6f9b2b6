package com.jalberen.android.prototype.auth

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.jalberen.android.domain.UserProvider
import com.jalberen.android.prototype.firebaseAnalytics.FirebaseAnalytics
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.purchases.RevenueRepository
import com.jalberen.android.prototype.work.DataWipingWorker
import com.jalberen.android.shared.data.UserDataRepository
import com.jalberen.android.shared.data.UserPreferencesRepository
import com.jalberen.android.shared.helper.AuthHelper
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.ui.util.AppFlags
import com.google.firebase.crashlytics.FirebaseCrashlytics

import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

class AuthRepository @Inject constructor(
    private val appContext: Context,
    private val helper: AuthHelper,
    private val coroutineUtils: CoroutineUtils,
    private val userDataRepo: UserDataRepository,
    private val revenueRepository: RevenueRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val userProvider: UserProvider,
) {
    private var _authUser: AuthUser? = null
    val authUser: AuthUser? get() = _authUser
    var isSignedIn: Boolean = false
        private set

    private val _auth = MutableLiveData<AuthUser?>()
    val auth: LiveData<AuthUser?> = _auth

    inner class AuthUserObserver : Observer<AuthUser?> {
        override fun onChanged(newState: AuthUser?) {
            Timber.d("Sign newState $newState")
            // Read before _auth is updated below, so the sign-out handler still receives the
            // previous user's uid.
            val oldState = _auth.value
            _authUser = newState

            // The isSignedIn flag makes sign-in side effects run only on a null to non-null
            // change. Repeated non-null values, even with a different uid, do not re-run them.
            if (!isSignedIn && newState != null) {
                isSignedIn = true
                onUserSignedIn(newState)
                coroutineUtils.appScope.launch {
                    userPreferencesRepository.saveUid(newState.uid)
                }
            }
            // Sign-out side effects run only once per signed-in session, on the change to null.
            if (isSignedIn && newState == null) {
                isSignedIn = false
                onUserSignedOut(oldState?.uid)
                coroutineUtils.appScope.launch {
                    userPreferencesRepository.clearUid()
                }
            }
            // Published after the flag and handlers, so observers of auth already see the updated
            // isSignedIn.
            _auth.value = newState
            // Signed out maps to an empty string, never null.
            userProvider.userId = newState?.uid.orEmpty()
        }
    }

    init {
        // observeForever keeps this observer active with no lifecycle owner, for as long as the
        // repository exists.
        helper.authUser.observeForever(AuthUserObserver())
    }

    fun startSignIn(): Class<out Activity> = helper.startSignIn()

    fun requestSignOut() {
        helper.requestSignOut()
    }

    suspend fun refreshPermissions(): String = helper.refreshPermissions()

    private fun onUserSignedIn(user: AuthUser) {
        val uid = user.uid

        Timber.d("Signed in $uid")

        FirebaseCrashlytics.getInstance().setUserId(uid)
        FirebaseAnalytics.setUserId.log(appContext, uid)

        userDataRepo.setUserId(uid)

        if (AppFlags().setting.paywallEnabled) {
            revenueRepository.identifyUser(user)
        }
    }

    private fun onUserSignedOut(oldUserId: String?) {
        Timber.d("Signed out $oldUserId")

        Timber.i("#onUserSignedOut $oldUserId")

        if (AppFlags().setting.paywallEnabled) {
            revenueRepository.logOut()
        }

        userDataRepo.setUserId(null)

        // reset the onboarding progress
        coroutineUtils.appScope.launch {
            // Launched asynchronously, so the onboarding flags may still be set when this method
            // returns.
            OnboardingPrefs().run {
                hasSeenCarousel = false
                hasPassedAgeGate = false
                hasPassedPaywall = false
                hasPassedFirestore = false
                hasFinishedOnboarding = false
            }
        }

        userDataRepo.setUserId(null)

        val dataWipingWorkerRequest = OneTimeWorkRequest.Builder(DataWipingWorker::class.java)
            .build()

        // wipe the data on sign-out
        val workManager = WorkManager.getInstance(appContext)
        // The unique name with REPLACE keeps at most one pending wipe. A newer sign-out replaces
        // any wipe still queued.
        workManager.enqueueUniqueWork(
            "DataWipingWorker",
            ExistingWorkPolicy.REPLACE,
            dataWipingWorkerRequest,
        )
    }
}
