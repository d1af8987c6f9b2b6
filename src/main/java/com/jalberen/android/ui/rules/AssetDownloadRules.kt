/*
 * Turns one download's state into its label text, visibility flags and icon or tint resource ids.
 * The text, bool and res overrides each branch on download.state, and the completed label also
 * asks the asset's own rules about expiry. The flag fields are computed once when the object is
 * built, so a new instance is needed after the state changes.
 */
@file:JvmName("AssetDownloadRulesKt")

package com.jalberen.android.ui.rules

import android.content.res.Resources
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.State.COMPLETED
import com.jalberen.android.player.download.AssetDownloadHelper.State.DOWNLOADING
import com.jalberen.android.player.download.AssetDownloadHelper.State.FAILED
import com.jalberen.android.player.download.AssetDownloadHelper.State.PAUSED
import com.jalberen.android.player.download.AssetDownloadHelper.State.QUEUED
import com.jalberen.android.player.download.AssetDownloadHelper.State.REMOVING
import com.jalberen.android.ui.R
import splitties.init.appCtx
import java.text.SimpleDateFormat
import java.util.Formatter
import java.util.Locale

class AssetDownloadRules(private val download: AssetDownloadHelper.AssetDownload) :
    UIRules<AssetDownloadStrings, AssetDownloadBool, AssetDownloadRes>() {
    val showIcon = bool(AssetDownloadBool.ShowIcon)
    val showRefresh = bool(AssetDownloadBool.ShowRefresh)
    val showDelete = bool(AssetDownloadBool.ShowDelete)
    val isDownloading = bool(AssetDownloadBool.IsDownloading)
    val isRemoved = bool(AssetDownloadBool.IsRemoved)

    /**
     * Only the Text key yields a label; any other text key gives an empty string.
     */
    override fun text(rule: AssetDownloadStrings): String = when (rule) {
        is AssetDownloadStrings.Text -> when (download.state) {
            COMPLETED -> {
                // Expiry is checked before the expiry date, so an expired asset shows the expired
                // label even if ShowExpiry is also true.
                val rules = rule.asset.rules
                when {
                    rules.bool(AssetBool.IsExpired) -> appCtx.resources.getString(R.string.generic_label_expired)
                    // expiryDate must be non-null whenever ShowExpiry is true, or the !! throws;
                    // the date prints as day and short month in the device locale.
                    rules
                        .bool(AssetBool.ShowExpiry) -> SimpleDateFormat("dd MMM", Locale.getDefault()).format(rule.asset.expiryDate!!)

                    else -> formatSize(download.contentLength, true)
                }
            }

            QUEUED -> appCtx.resources.getString(R.string.downloads_label_waiting)
            // Paused text is the paused label, a space, then the same progress string as
            // DOWNLOADING, where only the total carries a unit.
            PAUSED -> {
                appCtx.resources.getString(R.string.downloads_label_paused)
                    .plus(
                        " ${
                            String.format(
                                appCtx.resources.getString(R.string.generic_progress),
                                formatSize(download.bytesDownloaded, false),
                                formatSize(download.contentLength, true)
                            )
                        }"
                    )
            }

            DOWNLOADING -> String.format(
                appCtx.resources.getString(R.string.generic_progress),
                formatSize(download.bytesDownloaded, false),
                formatSize(download.contentLength, true)
            )

            REMOVING -> appCtx.resources.getString(R.string.downloads_label_removing)
            FAILED -> appCtx.resources.getString(R.string.downloads_label_failed)
        }

        else -> ""
    }

    /**
     * Keys not listed here throw NotImplementedError rather than defaulting to false.
     */
    override fun bool(rule: AssetDownloadBool): Boolean = when (rule) {
        AssetDownloadBool.ShowRefresh, AssetDownloadBool.ShowDelete
        -> download.state == COMPLETED

        // The icon is shown only for failed or completed downloads, the two states that get their
        // own drawable in res.
        AssetDownloadBool.ShowIcon -> listOf(
            FAILED,
            COMPLETED
        ).contains(download.state)

        AssetDownloadBool.IsDownloading -> listOf(
            QUEUED,
            DOWNLOADING
        ).contains(download.state)

        AssetDownloadBool.IsRemoved -> download.state == REMOVING
        else -> throw NotImplementedError("No Implementation found for rule: $rule")
    }

    /**
     * Returns the icon id or the tint id for the key; any other res key throws
     * Resources.NotFoundException.
     */
    private fun resResult(res: AssetDownloadRes, defaultRes: Int, tintRes: Int): Int = when (res) {
        AssetDownloadRes.Icon -> defaultRes
        AssetDownloadRes.Tint -> tintRes
        else -> throw Resources.NotFoundException("No resource found for rule: $res")
    }

    /**
     * REMOVING, the one state not listed, falls to the generic download icon and tint.
     */
    override fun res(rule: AssetDownloadRes): Int = when (download.state) {
        COMPLETED -> resResult(
            rule,
            R.drawable.li_download_meta_icon_completed,
            R.color.li_download_meta_color_completed
        )

        // Queued, downloading and paused states all return -1 as the Icon id; only their tints
        // differ.
        QUEUED, DOWNLOADING -> resResult(
            rule,
            -1,
            R.color.li_download_meta_color_downloading
        )

        PAUSED -> resResult(
            rule,
            -1,
            R.color.li_download_meta_color_pause
        )

        FAILED -> resResult(
            rule,
            R.drawable.li_download_meta_icon_fail,
            R.color.li_download_meta_color_fail
        )

        else -> resResult(rule, R.drawable.ic_download, R.color.tint_color)
    }

    /**
     * Divides by 1024 while the value is above 1024 and a larger unit remains, then prints two
     * decimals in Formatter's default locale. For example, 1536 gives 1.50 KB, while exactly 1024
     * stays 1024.00 B because the test is strict.
     */
    private fun formatSize(size: Long, showUnit: Boolean): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")

        val formatter = Formatter()
        var d: Double = size.toDouble()
        var i = 0
        while (d > 1024.0 && i < units.size - 1) {
            ++i
            d /= 1024.0
        }
        if (showUnit) {
            formatter.format("%.2f %s", d, units[i])
        } else {
            formatter.format("%.2f", d)
        }

        return formatter.toString()
    }
}

/**
 * Builds a new rules object on every access, so it reflects the download's current state.
 */
val AssetDownloadHelper.AssetDownload.rules: AssetDownloadRules
    get() = AssetDownloadRules(this)
