/*
 * Wraps one MetaListener, and get always returns that same instance.
 */
package com.jalberen.android.player.meta

class MetaListenerHolder(val metaListener: MetaListener) {
    fun get() = metaListener
}
