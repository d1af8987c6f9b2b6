/*
 * A Boolean callback that discards its argument and does nothing.
 */
package com.jalberen.android.prototype.search

/**
 * Ignore this state
 */
private object SetupComposeViewIgnoreState
    : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = Unit
}
