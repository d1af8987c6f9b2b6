// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared.util

sealed class Try<out S, out F : Throwable> {
    class Success<S>(val value: S) : Try<S, Nothing>()
    class Failure<F : Throwable>(val exception: F) : Try<Nothing, F>()

    fun getOrNull(): S? = (this as? Success)?.value
    fun exceptionOrNull(): F? = (this as? Failure)?.exception
}
