package com.jalberen.android.shared.util

/**
 * A LiveData value that is handled once: getContentIfNotHandled returns the content the first time
 * only, peekContent always.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
