/*
 * Holds the player manager's settings and carries them across a Parcel with a hand-written format.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order,
 * because the constructor reads them back by position. Enums are stored by their constant names
 * and booleans as ints. The three optional lists are written only when non-null. Android finds the
 * CREATOR field to rebuild an instance through the private constructor.
 */
package com.jalberen.android.player.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.cast.CastMediaControlIntent

/**
 * Default values apply only when the class is built in code; the Parcel constructor passes every
 * argument explicitly.
 */
data class ManagerConfig(
    var key: String,
    var skipTimeSeconds: Int = PlayerInfo.DEFAULT_SKIP_TIME,
    var autoPlay: Boolean = true,
    var output: PlaybackOutput = PlaybackOutput.LOCAL,
    var playbackRate: Float = 1F,
    var sleepTimerOption: Int = 0,
    var googleCastReceiverAppId: String = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID,
    var notification: NotificationConfig = NotificationConfig(),
    var availableOutputs: ArrayList<PlaybackOutput>? = null,
    var availablePlaybackRates: List<Float>? = null,
    var availableSleepTimers: List<Int>? = null,
) : Parcelable {

    // Each optional list is stored as a presence flag, then its size, then the elements.
    private constructor(
        parcel: Parcel
    ) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        PlaybackOutput.valueOf(parcel.readString()!!),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readParcelable(ManagerConfig::class.java.classLoader)!!,
        parcel.readInt().let {
            // A zero flag means the writer had null; any other value means a size and its elements
            // follow.
            if (it == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The list is sized from the written count, so a list written with size 3 reads
                // back as exactly three entries.
                ArrayList<PlaybackOutput>(size).apply {
                    repeat(size) {
                        // valueOf throws IllegalArgumentException if a stored name no longer
                        // matches a PlaybackOutput constant.
                        add(PlaybackOutput.valueOf(parcel.readString()!!))
                    }
                }
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Float>(size).apply {
                    repeat(size) {
                        add(parcel.readFloat())
                    }
                }
            }
        },
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Int>(size).apply {
                    repeat(size) {
                        add(parcel.readInt())
                    }
                }
            }
        }
    )

    /**
     * Returning 0 reports that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeInt(skipTimeSeconds)
        // A boolean is stored as 1 or 0, and the constructor turns any non-zero value back into
        // true.
        parcel.writeInt(if (autoPlay) 1 else 0)
        // The enum is stored by name, so reordering PlaybackOutput constants is harmless but
        // renaming one breaks reading older parcels.
        parcel.writeString(output.name)
        parcel.writeFloat(playbackRate)
        parcel.writeInt(sleepTimerOption)
        parcel.writeString(googleCastReceiverAppId)
        // The constructor reads this back with ManagerConfig's class loader and requires it to be
        // non-null.
        parcel.writeParcelable(notification, flags)
        // An empty list writes flag 1 and size 0, so it reads back as an empty list and stays
        // distinct from null.
        if (availableOutputs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availableOutputs!!.size)
            availableOutputs!!.forEach {
                parcel.writeString(it.name)
            }
        }
        if (availablePlaybackRates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availablePlaybackRates!!.size)
            availablePlaybackRates!!.forEach {
                parcel.writeFloat(it)
            }
        }
        if (availableSleepTimers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availableSleepTimers!!.size)
            availableSleepTimers!!.forEach {
                parcel.writeInt(it)
            }
        }
    }

    /**
     * Rebuilds instances through the private constructor and makes null-filled arrays of the
     * requested size.
     */
    class Creator : Parcelable.Creator<ManagerConfig> {
        override fun createFromParcel(parcel: Parcel) = ManagerConfig(parcel)
        override fun newArray(size: Int): Array<ManagerConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManagerConfig> = Creator()
    }
}
