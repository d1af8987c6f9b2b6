/*
 * Gson-mapped description of one downloadable media item; each constructor property reads the JSON
 * key named in its annotation. The helpers derive values from those fields: a string form of the
 * numeric id, a pseudo URL for the downloaded copy, and checks on the content type.
 */
package com.jalberen.android.player.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Asset(
        @SerializedName("id")
        val id: Long,
        @SerializedName("content_type")
        val contentType: ContentType,
        @SerializedName("duration_ms")
        val durationMs: Long,
        @SerializedName("pages")
        val pages: Long,
        @SerializedName("filesize_bytes")
        val filesizeBytes: Long,
        @SerializedName("download_type")
        val downloadType: String,
        @SerializedName("download_url")
        val downloadUrl: String,
        @SerializedName("media_type")
        val mediaType: String,
        @SerializedName("storage_media_type")
        val storageMediaType: String,
        @SerializedName("type")
        val type: AssetType,
        @SerializedName("name")
        val name: String,
        @SerializedName("order")
        val order: Int) {

    /**
     * Declared in the body rather than the constructor, so this and expiryDate are left out of the
     * generated equals, hashCode, toString and copy.
     */
    @Deprecated("Bad access implementation")
    var track: Track? = null

    @Deprecated("Bad access implementation")
    var expiryDate: Date? = null

    fun id(): String = id.toString()

    /**
     * Appends the numeric id to the fixed prefix; for id 42 this gives "downloaded:42".
     */
    fun downloadedTrackDownloadUrl(): String {
        return "$URL_PREFIX_DOWNLOADED$id"
    }

    fun isAudio(): Boolean = contentType == ContentType.AUDIO

    fun isEbook(): Boolean = contentType == ContentType.EBOOK

    fun isVideo(): Boolean = contentType == ContentType.VIDEO

    companion object {
        const val URL_PREFIX_DOWNLOADED = "downloaded:"
    }
}
