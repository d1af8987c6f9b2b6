package com.jalberen.android.player.player

import android.content.Context
import com.jalberen.android.player.model.ManagerConfig

/** The player's application context and its configuration. */
class Repository(val appContext: Context, var sdkConfig: ManagerConfig)
