package com.jalberen.android.player.model
