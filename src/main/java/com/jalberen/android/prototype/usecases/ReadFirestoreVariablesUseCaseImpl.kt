/*
 * Implements ReadFirestoreVariableUseCase by delegating to UserDataRepository. invoke fetches the
 * value for a key once as a Result, and listen returns LiveData for that key.
 */
package com.jalberen.android.prototype.usecases

import androidx.lifecycle.LiveData
import com.jalberen.android.shared.data.UserDataRepository

class ReadFirestoreVariablesUseCaseImpl(
    private val userDataRepo: UserDataRepository
) : ReadFirestoreVariableUseCase {

    override suspend operator fun <T> invoke(key: String): Result<T> {
        return userDataRepo.getUserData(key)
    }

    override fun <T> listen(key: String): LiveData<T> {
        return userDataRepo.listenUserData(key)
    }
}
