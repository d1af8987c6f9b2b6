/*
 * Declares a use case that stores a possibly null value under a key.
 */
package com.jalberen.android.prototype.usecases

interface UpdateFirestoreListUseCase {

    companion object {
        const val FCM_KEYS = "jalberen_fcm_tokens"
    }

    operator fun invoke(key: String, value: Any?)
}
