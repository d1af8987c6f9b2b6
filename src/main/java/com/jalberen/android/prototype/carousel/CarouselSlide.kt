/*
 * Holds one carousel slide's resource ids and flattens them into a Parcel so the slide can travel
 * in a Bundle; writeToParcel and CREATOR.createFromParcel must agree on field order: label first,
 * then image, background image and background video.
 */
package com.jalberen.android.prototype.carousel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes

data class CarouselSlide(
    @StringRes val labelRes: Int,
    @DrawableRes val imageRes: Int?,
    @DrawableRes val backgroundImageRes: Int?,
    @RawRes val backgroundVideoRes: Int?
) : Parcelable {

    override fun describeContents(): Int = 0

    // Each nullable value is preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(labelRes)
        when (imageRes) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(imageRes)
            }
        }
        when (backgroundImageRes) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(backgroundImageRes)
            }
        }
        when (backgroundVideoRes) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(backgroundVideoRes)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CarouselSlide> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them, and each optional field
         * reads its flag first. For example, a slide with only imageRes set writes five ints
         * (label, 1, image, 0, 0) and reads back with both backgrounds null.
         */
        override fun createFromParcel(parcel: Parcel) =
            CarouselSlide(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        override fun newArray(size: Int): Array<CarouselSlide?> = arrayOfNulls(size)
    }
}
