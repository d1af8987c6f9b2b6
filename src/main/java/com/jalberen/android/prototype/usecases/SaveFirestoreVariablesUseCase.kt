/*
 * Stores one key and value of user data; the implementation passes both directly to
 * UserDataRepository.setUserData and returns nothing.
 */
package com.jalberen.android.prototype.usecases

import com.jalberen.android.shared.data.UserDataRepository

interface SaveFirestoreVariablesUseCase {
    operator fun invoke(key: String, value: Any)
}

class SaveFirestoreVariablesUseCaseImpl(
    private val userDataRepo: UserDataRepository
) : SaveFirestoreVariablesUseCase {

    override operator fun invoke(key: String, value: Any) {
        userDataRepo.setUserData(key, value)
    }
}
