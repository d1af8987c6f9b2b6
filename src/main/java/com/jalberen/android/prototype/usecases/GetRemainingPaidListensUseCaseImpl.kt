/*
 * Exposes the remaining paid listen count by handing back the user data repository's LiveData as
 * it is.
 */
package com.jalberen.android.prototype.usecases

import androidx.lifecycle.LiveData
import com.jalberen.android.shared.data.UserDataRepository

class GetRemainingPaidListensUseCaseImpl(
    private val userDataRepo: UserDataRepository,
): GetRemainingPaidListensUseCase {

    override operator fun invoke(): LiveData<Int> = userDataRepo.getRemainingPaidListens()

}
