/*
 * Builds the JSON body of a playback-progress ping from a player Report, a session id and the
 * signed-in user, with wire names set by @SerializedName.
 */
package com.jalberen.android.prototype.net

import com.jalberen.android.player.rest.Report
import com.jalberen.android.shared.model.AuthUser
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

data class ReportingPing(
    @SerializedName("track_id") val trackId: Int,
    @SerializedName("asset_id") val assetId: Int,
    /**
     * Unique id of the payload.
     */
    @SerializedName("uuid") val uuid: String,
    /**
     * Length of the media-file.
     */
    @SerializedName("length") val length: Int,
    /**
     * Current playback-position.
     */
    @SerializedName("position") val position: Int,
    /**
     * ISO-8601 encoded date + time
     */
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("permissions") val permissions: String?
) {
    /**
     * The 'Z' pattern writes the offset in the form +0200. No time zone is set on the formatter,
     * so it uses the device default. Locale.US keeps the digits in ASCII.
     */
    companion object {
        // The timezone offset is written without a separator.
        private val timestampFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

        /**
         * Copies the ids, length and position from the report. It generates a new random UUID on
         * every call, so two pings built from the same report still differ. The timestamp is the
         * moment of creation, not of the report.
         */
        fun create(report: Report, sessionId: String, user: AuthUser) = ReportingPing(
            trackId = report.trackId,
            assetId = report.assetId,
            uuid = UUID.randomUUID().toString(),
            length = report.length,
            position = report.position,
            timestamp = timestampFormat.format(Date()),
            sessionId = sessionId,
            userId = user.uid,
            permissions = user.permissionString
        )
    }
}
