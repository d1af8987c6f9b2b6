/*
 * Turns content-change notifications, delivered on the given handler, into volume reports: each
 * notification rereads the music stream volume and calls the listener only when it differs from
 * the last value seen.
 */
package com.jalberen.android.player.player

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

/**
 * Watches the system settings and reports the music stream volume whenever it has changed.
 */
class SettingsVolumeObserver(
    context: Context,
    handler: Handler,
    private val listener: SettingsVolumeChangeListener
) : ContentObserver(handler) {

    interface SettingsVolumeChangeListener {
        fun onChange(newVolume: Int)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Starts at the volume at construction, so a notification with no real volume change reports
     * nothing.
     */
    private var lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    override fun onChange(selfChange: Boolean) {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (volume == lastVolume) return
        lastVolume = volume
        listener.onChange(volume)
    }
}
