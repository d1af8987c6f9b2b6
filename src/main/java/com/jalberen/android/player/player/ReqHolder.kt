package com.jalberen.android.player.player

/** The state of a request: loading, its result, or its failure. */
sealed class ReqHolder<out T> {
    object Loading : ReqHolder<Nothing>()
    data class Success<T>(val data: T) : ReqHolder<T>()
    data class Failure(val error: Throwable) : ReqHolder<Nothing>()
}
