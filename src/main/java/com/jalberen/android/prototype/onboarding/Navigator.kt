package com.jalberen.android.prototype.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.jalberen.android.prototype.app.ActivityProvider
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class Navigator {

    suspend fun startActivityAwait(
        activity: ComponentActivity,
        clazz: Class<out Activity>,
        data: Pair<String, Parcelable>? = null
    ): ActivityResult = suspendCancellableCoroutine { continuation ->
        lateinit var launcher: ActivityResultLauncher<Intent>
        // Registering on the registry without a lifecycle owner allows this call after the
        // activity has started, but the launcher is then not released automatically: the result
        // callback or a cancellation of the wait unregisters it.
        launcher = activity.registerActivityResultLauncher(
            contract = ActivityResultContracts.StartActivityForResult(),
            callback = ActivityResultCallback {
                val result = ActivityResult(it.resultCode, it.data)
                // Unregister before resuming so each one-shot key is released once its single
                // result arrives.
                launcher.unregister()
                continuation.resume(result)
            })

        val intent = Intent(activity, clazz).apply {
            // The extra is added only when a key and value pair is passed.
            data?.let {
                putExtra(it.first, it.second)
            }
        }
        launcher.launch(intent)
        continuation.invokeOnCancellation { launcher.unregister() }
    }

    fun startActivity(clazz: Class<out Activity>) {
        // Does nothing when no activity is current.
        val activity = ActivityProvider.currentActivity ?: return
        activity.startActivity(Intent(activity, clazz))
    }
}

/**
 * A fresh random key per call keeps concurrent launches from sharing a callback.
 */
fun <I, O> ComponentActivity.registerActivityResultLauncher(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {
    // 1. Any string key here that is unique within this Activity/Fragment works for identification.
    val key = UUID.randomUUID().toString()

    // 2. The register() method associates the String key with an activity result launcher.
    return this.activityResultRegistry.register(
        key,
        contract,
        callback
    )
}
