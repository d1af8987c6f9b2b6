package com.jalberen.android.player.di

import splitties.init.appCtx

/**
 * Holds the player component. It is built on first use from the application context, so a service
 * restarted by the system before anything else runs still gets its graph.
 */
object DaggerWrapper {
    @Volatile
    private var built: PlayerComponent? = null

    val component: PlayerComponent
        get() = built ?: synchronized(this) {
            built ?: DaggerPlayerComponent.factory().create(appCtx).also { built = it }
        }
}
