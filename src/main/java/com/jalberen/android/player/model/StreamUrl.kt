/*
 * Wraps a stream address with optional environment, passphrase, expiry date and error, and reads
 * the link's expiry from its Expires query parameter. That expiry is parsed once and cached in
 * expiryMillis.
 */
package com.jalberen.android.player.model

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.util.Date

open class StreamUrl(
    val key: String,

    val env: String?,

    val passphrase: String?,

    @SerializedName("expiry_date")
    val expiryDate: Date?,

    val error: String? = null
) {

    open fun getExpiryMillis(): Long {
        if (null == expiryMillis) {
            expiryMillis = try {
                val queryParameters = Uri.parse(key).getQueryParameters(EXPIRES)
                // Zero or several Expires values, or one that isn't a number, give 0; a single
                // Expires=120 gives 120000.
                if (1 != queryParameters.size) {
                    0
                } else {
                    try {
                        queryParameters[0].toLong() * 1000
                    } catch (_: Exception) {
                        0
                    }
                }
            } catch (_: Exception) {
                // A parse failure returns 0 without caching it, so the next call parses again.
                return 0L
            }
        }
        // A negative cached value, such as one from a negative Expires, throws on every call.
        if (expiryMillis!! < 0) {
            throw RuntimeException("invalid url resulted in invalid expiry")
        }
        return expiryMillis!!
    }

    fun hasKey(): Boolean {
        return key.isNotEmpty()
    }

    fun hasError(): Boolean {
        // A null or empty error counts as no error.
        return null != error && error.isNotEmpty()
    }

    fun isDownloadedTrack(): Boolean {
        return key.startsWith(Track.URL_PREFIX_DOWNLOADED)
    }

    fun isFileTrack(): Boolean {
        return key.startsWith(Track.URL_PREFIX_FILE)
    }

    var expiryMillis: Long? = null
        private set

    companion object {
        const val EXPIRES: String = "Expires"

        fun infinitelyValidStream(url: String): StreamUrl {
            // Any query on the given url is dropped before Expires is added.
            val key: String = Uri.parse(url)
                .buildUpon()
                .clearQuery()
                .appendQueryParameter(EXPIRES, "9223372036854775") // largest seconds value whose millis still fit in a Long
                .build()
                .toString()
            val env: String? = null
            val streamPassphrase: String? = null
            val expiryDate: Date? = null
            val errorMessage: String? = null
            return StreamUrl(
                key,
                env,
                streamPassphrase,
                expiryDate,
                errorMessage
            )
        }
    }
}
