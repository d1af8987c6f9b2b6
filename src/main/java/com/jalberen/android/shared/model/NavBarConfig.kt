/*
 * Holds the Item enum that MainTabConfig parcels by constant name. A NavBarConfig instance carries
 * no data: it writes a single placeholder int, and the reader consumes it and returns a fresh
 * object.
 */
package com.jalberen.android.shared.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NavBarConfig : Parcelable {
    enum class Item {
        @SerializedName("settings")
        SETTINGS,

        @SerializedName("search")
        SEARCH,

        @SerializedName("logo")
        LOGO,

        @SerializedName("label")
        LABEL
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<NavBarConfig> {
        override fun createFromParcel(parcel: Parcel): NavBarConfig {
            // The value is discarded, but it must still be read so that later reads from the same
            // parcel stay aligned.
            parcel.readInt()
            return NavBarConfig()
        }

        override fun newArray(size: Int): Array<NavBarConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavBarConfig> = Creator()
    }
}
