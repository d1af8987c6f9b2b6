/*
 * Describes one main tab: its type, up to three optional nav bar items, its subtabs and the shared
 * tab fields. The SerializedName annotations give Gson the JSON strings for each Type constant.
 * Parceling is written by hand, so writeToParcel and Creator.createFromParcel must handle the same
 * fields in the same order. Each nullable nav bar item is stored as a presence flag and then its
 * enum name. Subtabs are stored as a count followed by each subtab's own record.
 */
package com.jalberen.android.shared.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class MainTabConfig(
    val type: Type,
    val navbar_left: NavBarConfig.Item?,
    val navbar_middle: NavBarConfig.Item?,
    val navbar_right: NavBarConfig.Item?,
    val subtabs: List<SubTabConfig>,
    override val icon_res: String?,
    override val label_ref: String?,
    override val label: String,
    override val endpoint_id: String?,
    override val background_image: String?,
    override val index: Int
) : TabConfig(), Parcelable {

    /**
     * Gson uses the SerializedName strings, but the parcel stores the Kotlin constant name, so
     * renaming a constant changes parcels but not JSON.
     */
    enum class Type {
        @SerializedName("browse")
        BROWSE,

        @SerializedName("multi")
        MULTI,

        @SerializedName("feed")
        FEED,

        @SerializedName("queue")
        QUEUE,

        @SerializedName("downloads")
        DOWNLOADS,

        @SerializedName("favorites")
        FAVORITES,

        @SerializedName("settings")
        SETTINGS,

        @SerializedName("search")
        SEARCH,

        @SerializedName("collections")
        COLLECTIONS,

        @SerializedName("remote")
        REMOTE,

        @SerializedName("history")
        HISTORY,

        @SerializedName("all_tags")
        ALL_TAGS
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        // A 0 flag means null. A 1 flag is followed by the name, and the reader treats any nonzero
        // value as present.
        if (navbar_left == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(navbar_left.name)
        }
        if (navbar_middle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(navbar_middle.name)
        }
        if (navbar_right == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(navbar_right.name)
        }
        // The count comes first so the reader knows how many subtab records follow, for example 2
        // and then two records.
        parcel.writeInt(subtabs.size)
        subtabs.forEach {
            it.writeToParcel(parcel, flags)
        }
        // These nullable strings go in without flags, because writeString accepts null and
        // readString gives it back.
        parcel.writeString(icon_res)
        parcel.writeString(label_ref)
        parcel.writeString(label)
        parcel.writeString(endpoint_id)
        parcel.writeString(background_image)
        parcel.writeInt(index)
    }

    class Creator : Parcelable.Creator<MainTabConfig> {
        override fun createFromParcel(parcel: Parcel): MainTabConfig {
            // The non-null assertion holds because a name is always written, but valueOf throws
            // for a name the enum lacks.
            val type = Type.valueOf(parcel.readString()!!)
            val navbar_left = if (parcel.readInt() != 0) NavBarConfig.Item.valueOf(parcel.readString()!!) else null
            val navbar_middle = if (parcel.readInt() != 0) NavBarConfig.Item.valueOf(parcel.readString()!!) else null
            val navbar_right = if (parcel.readInt() != 0) NavBarConfig.Item.valueOf(parcel.readString()!!) else null
            val subtabs = ArrayList<SubTabConfig>()
            val subtabsCount = parcel.readInt()
            for (i in 0 until subtabsCount) {
                // Each pass reads exactly one subtab record through the CREATOR that
                // parcelableCreator finds for SubTabConfig.
                subtabs.add(parcelableCreator<SubTabConfig>().createFromParcel(parcel))
            }
            val icon_res = parcel.readString()
            val label_ref = parcel.readString()
            // label is the only non-null string, so it is asserted.
            val label = parcel.readString()!!
            val endpoint_id = parcel.readString()
            val background_image = parcel.readString()
            val index = parcel.readInt()
            return MainTabConfig(
                type, navbar_left, navbar_middle, navbar_right,
                subtabs, icon_res, label_ref, label, endpoint_id, background_image, index
            )
        }

        override fun newArray(size: Int): Array<MainTabConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's parceling looks up by that
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MainTabConfig> = Creator()
    }
}
