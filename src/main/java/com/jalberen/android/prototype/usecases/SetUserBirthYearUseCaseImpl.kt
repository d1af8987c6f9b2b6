/*
 * Implements SetUserBirthYearUseCase by passing the birth year unchanged to the user data
 * repository.
 */
package com.jalberen.android.prototype.usecases

import com.jalberen.android.shared.data.UserDataRepository

class SetUserBirthYearUseCaseImpl(
    private val userDataRepo: UserDataRepository
) : SetUserBirthYearUseCase {

    override operator fun invoke(birthYear: Int) {
        userDataRepo.setBirthYear(birthYear)
    }
}
