/*
 * Keeps a single published volume value in step with whichever output is active: the device's
 * music stream or a cast session. wireUpForLocal and wireUpForChromeCast each first tear down the
 * other path, record the active output, and point the media session at local playback or at a
 * remote volume provider. For that reason setMediaSession must be called before either one.
 * Changes from setAudioVolume, the settings observer, the cast listener and the remote provider
 * all end in onVolumeChanged. Cast volume, a fraction from 0 to 1, is scaled to a fixed 20-step
 * range.
 */
package com.jalberen.android.player.player

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media.VolumeProviderCompat
import com.jalberen.android.player.model.PlaybackOutput
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.framework.CastSession
import java.io.IOException
import kotlin.math.roundToInt

internal class VolumeHelper(val appContext: Context) {

    companion object {
        private const val TAG = "VolumeHelper"
        private const val VOLUME_MAX = 20
    }

    /**
     * Holds Vol(0, 0) until a wire-up call publishes a real value.
     */
    private val _volumeLD = MutableLiveData(Vol(0, 0))
    val volumeLD: LiveData<Vol>
        get() = _volumeLD

    data class Vol(val volume: Int, val volumeMax: Int)

    private var audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var settingsVolumeObserver: SettingsVolumeObserver? = null
    private var remotePlaybackVolumeProvider: CastPlaybackVolumeProvider? = null
    private var castSession: CastSession? = null
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Bound to the main looper and handed to the settings observer when it is created.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stays null until the first wire-up. The null value falls into the cast branches of
     * getVolumeMax, setAudioVolume and onVolumeChanged, so the max reported is 20.
     */
    private var volumeInitializedForOutput: PlaybackOutput? = null

    fun setMediaSession(session: MediaSessionCompat?) {
        mediaSession = session
    }

    fun getVolumeMax(): Int = when (volumeInitializedForOutput) {
        PlaybackOutput.LOCAL -> getMaxVolumeForLocal()
        else -> getMaxVolumeForChromeCast()
    }

    @Throws(IOException::class)
    fun setAudioVolume(percent: Float) = when (volumeInitializedForOutput) {
        PlaybackOutput.LOCAL -> {
            val maxVol = getMaxVolumeForLocal()
            val vol = when {
                percent > 1.0f -> maxVol
                percent < 0.0f -> 0
                else -> (percent * maxVol).toInt()
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            // Publishes the new value at once instead of waiting for the settings observer to
            // report it.
            onVolumeChanged(vol)
        }
        else -> {
            val outVolume = when {
                percent > 1.0f -> 1.0
                percent < 0.0f -> 0.0
                else -> percent.toDouble()
            }
            castSession?.volume = outVolume
            // With percent 0.5, the cast session gets 0.5 and 10 of 20 is published.
            onVolumeChanged((outVolume * getMaxVolumeForChromeCast()).toInt())
        }
    }

    private fun onVolumeChanged(newVolume: Int) {
        val volumeMax = when {
            PlaybackOutput.LOCAL == volumeInitializedForOutput -> getMaxVolumeForLocal()
            else -> getMaxVolumeForChromeCast()
        }
        Log.d(TAG, "onVolumeChanged newVolume:$newVolume")
        // LiveData.setValue is allowed only on the main thread, so every caller of this method
        // must run there.
        _volumeLD.value = Vol(newVolume, volumeMax)
    }

    fun wireUpForLocal() {
        disconnectChromeCast()
        Log.d(TAG, "wireUpForLocal")
        volumeInitializedForOutput = PlaybackOutput.LOCAL
        // If no media session is set, this throws after the cast side is already disconnected and
        // the output is already marked LOCAL.
        val session = mediaSession ?: throw RuntimeException()

        // The observer is created once and kept until disconnectLocal clears it.
        if (settingsVolumeObserver == null) {
            settingsVolumeObserver = SettingsVolumeObserver(appContext, handler, object : SettingsVolumeObserver.SettingsVolumeChangeListener {
                override fun onChange(newVolume: Int) {
                    // Drops changes that arrive after the output has been switched to cast.
                    if (PlaybackOutput.LOCAL != volumeInitializedForOutput) {
                        Log.e(TAG, "volume change dropped; not initialized for local output")
                        return
                    }
                    onVolumeChanged(newVolume)
                }
            })
        }

        // With notifyForDescendants set to true, changes to any URI under Settings.System reach
        // the observer.
        appContext.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            settingsVolumeObserver!!
        )

        session.setPlaybackToLocal(AudioManager.STREAM_MUSIC)
        val newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Publishes the stream's current level so the LiveData is correct right after switching.
        onVolumeChanged(newVolume)
    }

    fun disconnectLocal() {
        Log.d(TAG, "disconnectLocal")
        settingsVolumeObserver?.let {
            appContext.contentResolver.unregisterContentObserver(it)
        }
        settingsVolumeObserver = null
    }

    private fun getMaxVolumeForLocal() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    fun wireUpForChromeCast(session: CastSession) {
        disconnectLocal()
        Log.d(TAG, "wireUpForChromeCast")
        volumeInitializedForOutput = PlaybackOutput.CHROMECAST
        castSession = session
        val mediaSession = this.mediaSession ?: throw RuntimeException()

        val maxVolume = getMaxVolumeForChromeCast()
        // For example, a session volume of 0.35 gives (20 * 0.35).toInt() = 7.
        val currentVolume = (maxVolume * session.volume).toInt()

        remotePlaybackVolumeProvider = CastPlaybackVolumeProvider(maxVolume, currentVolume)

        // From here on, volume requests on the media session go to the provider's onSetVolumeTo
        // and onAdjustVolume.
        mediaSession.setPlaybackToRemote(remotePlaybackVolumeProvider!!)
        session.addCastListener(castListener)
        onVolumeChanged(currentVolume)
    }

    fun disconnectChromeCast() {
        Log.d(TAG, "disconnectChromeCast")
        castSession?.removeCastListener(castListener)
        remotePlaybackVolumeProvider = null
    }

    private fun getMaxVolumeForChromeCast() = VOLUME_MAX

    private val castListener = object : Cast.Listener() {
        // Mirrors volume changes made on the cast device; registered in wireUpForChromeCast()
        override fun onVolumeChanged() {
            if (PlaybackOutput.CHROMECAST != volumeInitializedForOutput) {
                Log.e(TAG, "volume change dropped; not initialized for chrome-cast output")
                return
            }
            val session = castSession
            if (session != null) {
                val volume = session.volume
                val maxVolume = getMaxVolumeForChromeCast()
                // Converts the device's fraction to the 0..20 scale. For example, 0.62 becomes 12.
                // The provider is updated so it matches changes made on the device.
                val vol = (maxVolume * volume).toInt()
                Log.d(TAG, "onVolumeChanged volume-f:$volume volume:$vol")
                remotePlaybackVolumeProvider?.currentVolume = vol
                onVolumeChanged(vol)
            }
        }
    }

    /**
     * Uses absolute volume control over 0..maxVolume. Each request is written to the cast session
     * as a fraction and then published.
     */
    inner class CastPlaybackVolumeProvider(maxVolume: Int, currentVolume: Int)
        : VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, maxVolume, currentVolume) {

        override fun onSetVolumeTo(volume: Int) {
            // volume is INTEGER
            Log.d(TAG, "onSetVolumeTo volume:$volume")
            // For example, a volume of 13 becomes 13 / 20 = 0.65.
            val volumeF = volume.toDouble() / getMaxVolumeForChromeCast()
            castSession?.volume = volumeF
            currentVolume = volume
            onVolumeChanged(volume)
        }

        override fun onAdjustVolume(direction: Int) {
            Log.d(TAG, "onAdjustVolume direction:$direction")
            if (direction == 0) {
                return
            }
            val session = castSession ?: return
            val maxVolume = getMaxVolumeForChromeCast()
            // Steps one unit from the rounded current level and keeps the result inside 0..20. For
            // example, 0.47 * 20 + 1 = 10.4 rounds to 10, so the session gets 0.5.
            val newVolume = (session.volume * maxVolume + direction).roundToInt().coerceIn(0, maxVolume)
            val newVolumeFraction = newVolume * 1.0 / maxVolume
            session.volume = newVolumeFraction
            setCurrentVolume(newVolume)
            onVolumeChanged(newVolume)
        }

    }

}
