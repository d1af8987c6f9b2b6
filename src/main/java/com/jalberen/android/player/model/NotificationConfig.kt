/*
 * Carries an optional pending intent and description through a Parcel, writing and reading the two
 * fields in one fixed order.
 */
package com.jalberen.android.player.model

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable

data class NotificationConfig(
    val contentIntent: PendingIntent? = null,
    val description: String? = null
) : Parcelable {
    /**
     * Reads must match writeToParcel's order, intent first and then description, or the fields
     * come back swapped or misread.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PendingIntent::class.java.classLoader),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contentIntent, flags)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationConfig> {
        override fun createFromParcel(parcel: Parcel): NotificationConfig {
            return NotificationConfig(parcel)
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<NotificationConfig?> {
            return arrayOfNulls(size)
        }
    }
}
