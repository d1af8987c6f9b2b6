package com.jalberen.android.prototype.usecases

import androidx.lifecycle.LiveData

/**
 * Reads a variable of the user's data by key; a missing value is a failure.
 */
interface ReadFirestoreVariableUseCase {
    suspend operator fun <T> invoke(key: String): Result<T>

    fun <T> listen(key: String): LiveData<T>
}
