/*
 * Describes a sub-tab as a TabConfig that Parcelize makes Parcelable, so it can be passed between
 * Android components. Its kind comes from a fixed enum whose lowercase JSON names Gson maps
 * through SerializedName.
 */
package com.jalberen.android.shared.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class SubTabConfig(
    val type: Type,
    override val icon_res: String? = null,
    override val label_ref: String?,
    override val label: String,
    override val endpoint_id: String?,
    override val background_image: String?,
    override val index: Int
) : TabConfig(), Parcelable {

    /**
     * Gson matches each constant by the string in its annotation, not by the constant's name, so
     * renaming a constant keeps JSON compatibility but editing an annotation breaks it.
     */
    enum class Type {
        @SerializedName("browse")
        BROWSE,

        @SerializedName("downloads")
        DOWNLOADS,

        @SerializedName("favorites")
        FAVORITES,

        @SerializedName("history")
        HISTORY,

        @SerializedName("queue")
        QUEUE,

        @SerializedName("collections")
        COLLECTIONS,

        @SerializedName("remote")
        REMOTE,

        @SerializedName("followed_tags")
        FOLLOWED_TAGS,

        @SerializedName("feed")
        FEED,

        @SerializedName("followed_tracks")
        FOLLOWED_TRACKS,

        @SerializedName("all_tags")
        ALL_TAGS
    }
}
