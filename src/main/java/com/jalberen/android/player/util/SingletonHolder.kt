package com.jalberen.android.player.util

/**
 * Base for a companion object that builds one instance from the first argument it is given; later
 * calls return that instance and ignore their argument.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}
