/*
 * Holds shuffle and repeat mode as LiveData for a video player screen, starting with shuffle off
 * and repeat OFF. The set methods write only on a real change, while the change methods toggle
 * shuffle or advance repeat mode in a fixed cycle.
 */
package com.jalberen.android.prototype.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.player.JalberenPlayerManager

import javax.inject.Inject

class VideoPlayerViewModel @Inject constructor(
    val playerManager: JalberenPlayerManager,
) : ViewModel() {

    private val _isShuffleModeOn = MutableLiveData<Boolean>()
    val isShuffleModeOn: LiveData<Boolean> = _isShuffleModeOn
    private val _repeatMode = MutableLiveData<RepeatMode>()
    val repeatMode: LiveData<RepeatMode> = _repeatMode

    init {
        _isShuffleModeOn.value = false
        _repeatMode.value = RepeatMode.OFF
    }

    /** Only a change is set: the player's state comes back here and would loop forever. */
    fun setShuffleMode(isOn: Boolean) {
        if (_isShuffleModeOn.value != isOn) _isShuffleModeOn.value = isOn
    }

    /**
     * Same guard as setShuffleMode, so an unchanged value is never written back.
     */
    fun setRepeatMode(repeatMode: RepeatMode) {
        if (_repeatMode.value != repeatMode) _repeatMode.value = repeatMode
    }

    fun changeShuffleMode() {
        _isShuffleModeOn.value = !_isShuffleModeOn.value!!
    }

    fun changeRepeatMode() {
        // Cycles OFF to REPEAT to REPEAT_ONCE and back to OFF; the !! relies on the value set in
        // init.
        _repeatMode.value = when (_repeatMode.value!!) {
            RepeatMode.OFF -> RepeatMode.REPEAT
            RepeatMode.REPEAT -> RepeatMode.REPEAT_ONCE
            RepeatMode.REPEAT_ONCE -> RepeatMode.OFF
        }
    }
}
