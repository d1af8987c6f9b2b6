package com.jalberen.android.player.player

import androidx.lifecycle.MutableLiveData
import com.jalberen.android.player.model.PlaybackOutput

/** The output playback currently goes to (this device or a Cast receiver). */
class PlaybackOutputLiveData : MutableLiveData<PlaybackOutput>()
