/*
 * Runs a permission refresh once, the first time the app is in the foreground while a user is
 * signed in. setup feeds both sources into a MediatorLiveData whose forever observer rechecks both
 * current values, so either condition may become true first. The refresh runs in the app coroutine
 * scope, and its result is only logged. setup needs the lateinit fields injected first.
 */
package com.jalberen.android.prototype.util

import androidx.lifecycle.MediatorLiveData
import com.jalberen.android.player.util.AppForegroundLiveData
import com.jalberen.android.prototype.auth.AuthRepository
import com.jalberen.android.shared.util.CoroutineUtils
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

class InitializationHelper {

    @Inject
    lateinit var appForegroundLD: AppForegroundLiveData

    @Inject
    lateinit var authRepository: AuthRepository

    @Inject
    lateinit var coroutineUtils: CoroutineUtils

    /**
     * Set before the refresh is launched, so later foreground returns or sign-ins never repeat it.
     */
    private var isProcessedOnce = false

    private val liveData = MediatorLiveData<Unit>()

    fun setup() {
        liveData.addSource(appForegroundLD) { isForeground -> if (isForeground) liveData.value = Unit }
        liveData.addSource(authRepository.auth) { user -> if (user != null) liveData.value = Unit }
        // Runs the init once, as soon as the app is in the foreground and a user is signed in
        liveData.observeForever {
            if (appForegroundLD.value != true) return@observeForever
            if (authRepository.auth.value == null) return@observeForever
            if (isProcessedOnce) return@observeForever
            isProcessedOnce = true
            onAppReadyInit()
        }
    }

    private fun onAppReadyInit() {
        coroutineUtils.appScope.launch {
            val userPermissions = authRepository.refreshPermissions()
            Timber.d("onAppReadyInit permisisons: $userPermissions")
        }
    }
}
