package com.jalberen.android.prototype.usecases

import com.jalberen.android.shared.data.UserDataRepository

/**
 * Adds the value to the user's list under key (e.g. FCM_KEYS: the push tokens of each device).
 */
class UpdateFirestoreListUseCaseImpl(
    private val userDataRepo: UserDataRepository
) : UpdateFirestoreListUseCase {

    override operator fun invoke(key: String, value: Any?) {
        userDataRepo.addToUserDataList(key, value)
    }
}
