/*
 * A use case whose call returns an observable LiveData of Int.
 */
package com.jalberen.android.prototype.usecases

import androidx.lifecycle.LiveData

interface GetRemainingPaidListensUseCase {
    operator fun invoke(): LiveData<Int>
}
