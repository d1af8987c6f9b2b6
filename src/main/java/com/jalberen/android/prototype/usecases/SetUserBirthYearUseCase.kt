/*
 * A use case that takes a birth year as an Int and returns nothing.
 */
package com.jalberen.android.prototype.usecases

interface SetUserBirthYearUseCase {
    operator fun invoke(birthYear: Int)
}
