/*
 * Gson fills Track from track JSON, matching each field to the key in its SerializedName
 * annotation, including nested TrackShare, Asset, ExtraData and Tag objects. The deprecated
 * accessors all read their value from the first entry in assets, while downloadedTrackDownloadUrl
 * builds a string from the id alone.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName

data class Track(

    @SerializedName("id")
    var id: String,

    @SerializedName("uri")
    var uri: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("description")
    var description: String,

    @SerializedName("share_url")
    var shareUrl: String?,

    @SerializedName("share")
    var share: TrackShare?,

    @SerializedName("thumbnail")
    var thumbnail: String,

    @SerializedName("tall_thumbnail")
    var tallThumbnail: String,

    @SerializedName("creator_thumbnail")
    var creatorThumbnail: String?,

    @SerializedName("banner")
    var banner: String?,

    @SerializedName("video_snippet")
    var videoSnippet: String?,

    @SerializedName("creator")
    var creator: String,

    @SerializedName("is_paid")
    var isPaid: Boolean,

    @SerializedName("created")
    var created: String,

    @SerializedName("display_mode")
    var displayMode: Int? = null,

    @SerializedName("assets")
    var assets: List<Asset>,

    @SerializedName("extra")
    var extras: List<ExtraData>,

    @SerializedName("tags")
    val tags: List<Tag>,

    @SerializedName("rating")
    var rating: String

) {

    /**
     * Throws IndexOutOfBoundsException when assets is empty, so every deprecated accessor below
     * needs at least one asset.
     */
    private fun asset(): Asset = assets[0]

    /**
     * Each deprecated accessor looks only at assets[0]; any later assets are ignored.
     */
    @Deprecated("")
    fun isAudio() = asset().contentType == ContentType.AUDIO

    @Deprecated("")
    fun isEbook() = asset().contentType == ContentType.EBOOK

    @Deprecated("")
    fun isVideo() = asset().contentType == ContentType.VIDEO

    @Deprecated("")
    fun downloadType(): String = asset().downloadType

    @Deprecated("")
    fun mediaType(): String = asset().mediaType

    @Deprecated("")
    fun durationMs(): Long = asset().durationMs

    @Deprecated("")
    fun pages(): Long = asset().pages

    @Deprecated("")
    fun downloadUrl(): String = asset().downloadUrl

    @Deprecated("")
    fun filesizeBytes(): Long = asset().filesizeBytes

    /**
     * Does not touch assets, so it works even when the list is empty; for example, id "abc" gives
     * "downloaded:abc".
     */
    fun downloadedTrackDownloadUrl(): String = URL_PREFIX_DOWNLOADED + id

    companion object {

        /**
         * Prefix that downloadedTrackDownloadUrl puts in front of the id.
         */
        const val URL_PREFIX_DOWNLOADED = "downloaded:"
        /**
         * The standard file URI scheme prefix.
         */
        const val URL_PREFIX_FILE = "file://"
    }
}
