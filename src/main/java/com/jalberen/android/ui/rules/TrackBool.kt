/*
 * Answers yes/no and text questions about how one track is shown, each question being a case of
 * the sealed TrackBool or TrackStrings types. TrackRules takes a track and flags, reads the
 * track's primary and secondary asset lists once at construction, and routes each rule through
 * bool or text to a private helper. The lock and paid-badge rules carry the customer's purchase
 * info, so their answer depends on entitlements as well as on the track and flags. The share rules
 * combine whether track.share exists, its url and background image, and whether Instagram can be
 * launched.
 */
package com.jalberen.android.ui.rules

import android.text.format.DateFormat
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.model.Track
import com.jalberen.android.shared.ktx.isCurrentWeek
import com.jalberen.android.shared.ktx.primaryAssets
import com.jalberen.android.shared.ktx.secondaryAssets
import com.jalberen.android.ui.R
import com.jalberen.android.ui.util.AppFlags
import com.revenuecat.purchases.CustomerInfo
import java.util.Date
import org.threeten.bp.ZonedDateTime
import splitties.init.appCtx
import timber.log.Timber

sealed interface TrackBool : UIRule.Bool {
    object ShowHeader : TrackBool
    object ShowAssetCount : TrackBool
    object ShowPrimaryIcons : TrackBool
    object ShowPrimaryDuration : TrackBool
    /**
     * A null customerInfo counts as no access, so on a paid track the lock can still show.
     */
    data class ShowLock(val customerInfo: CustomerInfo?) : TrackBool
    data class ShowPaidBadge(val customerInfo: CustomerInfo?) : TrackBool
    object ShowDescription : TrackBool
    object ShowTabs : TrackBool
    object ShowShare : TrackBool
    object ShowShareLegacy : TrackBool
    object ShowShareSheet : TrackBool
    object ShowShareButtons : TrackBool
    object ShowShareImage : TrackBool
    object ShowShareUrl : TrackBool
    object ShowShareStories : TrackBool

    class TrackRules(
        val track: Track,
        private val flags: AppFlags = AppFlags()
    ) : UIRules<TrackStrings, TrackBool, Nothing>() {

        /**
         * These lists are computed once and read by showAssetsIcons and showAssetCount.
         */
        private val primary = track.primaryAssets()
        private val secondary = track.secondaryAssets()

        /**
         * The when is exhaustive over the sealed interface, so any new TrackBool case needs a
         * branch here.
         */
        override fun bool(rule: TrackBool): Boolean = when (rule) {
            is ShowLock -> showLock(rule)
            is ShowPaidBadge -> showPaidBadge(rule)
            ShowDescription -> track.description.isNotEmpty()
            ShowTabs -> track.secondaryAssets().isNotEmpty()
            ShowShare -> showShare()
            // The sheet is offered when at least one of the share url or the share image exists.
            ShowShareSheet -> hasShareUrl() || hasShareImage()
            ShowShareImage -> hasShareImage()
            ShowShareUrl -> hasShareUrl()
            // Given a share image, exactly one of ShowShareStories and ShowShareButtons is true,
            // depending on whether Instagram is launchable.
            ShowShareStories -> hasShareImage() && hasInstagram()
            ShowShareLegacy -> hasShareLegacyUrl()
            ShowShareButtons -> hasShareImage() && !hasInstagram()
            // The header needs all three feed flags to be visible.
            ShowHeader -> {
                with(flags.visible) {
                    feedDate && feedCreator && feedCreatorImage
                }
            }
            ShowPrimaryDuration -> showDuration()
            ShowAssetCount -> showAssetCount()
            ShowPrimaryIcons -> showAssetsIcons()
        }

        override fun text(rule: TrackStrings): String = when (rule) {
            TrackStrings.CreatorThumbnail -> creatorThumbnail()
            TrackStrings.AssetCount -> assetCount()
            is TrackStrings.CreatedOn -> createdOn(rule)
            is TrackStrings.ImageUrl -> imageUrl(rule)
        }

        override fun res(rule: Nothing): Int = TODO("Not yet implemented")

        // -- Bool

        private fun showLock(rule: ShowLock): Boolean {
            // Access is true only when the active entitlements are non-empty; a null customerInfo
            // or null entitlements gives false.
            val hasAccess = (rule.customerInfo?.entitlements?.active?.isNotEmpty() == true)
            // The lock needs all three: a Delayed paywall, a paid track and no access.
            return flags.setting.paywallType == PaywallType.Delayed
                    && track.isPaid
                    && !hasAccess
        }

        private fun showDuration(): Boolean {
            return true
        }

        private fun showAssetsIcons(): Boolean {
            // For example, two primary assets with the icon flag set shows icons, while a single
            // primary asset never does.
            return flags.visible.contentTypeIcon && primary.size > 1
        }

        private fun showAssetCount(): Boolean {
            // For example, 1 primary and 3 secondary assets gives true, and 2 and 2 gives false.
            return secondary.size > primary.size
        }

        private fun showPaidBadge(rule: ShowPaidBadge): Boolean {
            val hasAccess = rule.customerInfo?.let { PurchaseRules(it).hasActiveEntitlements() } ?: false
            return flags.visible.lockedLabel
                    && track.isPaid
                    && !hasAccess
        }

        private fun showShare(): Boolean {
            // This is true with either the legacy shareUrl or a share object, while
            // hasShareLegacyUrl requires both.
            return !track.shareUrl.isNullOrEmpty() || track.share != null
        }

        private fun hasShare(): Boolean =
            track.share != null

        private fun hasShareUrl(): Boolean =
            hasShare() && !track.share?.url.isNullOrEmpty()

        private fun hasShareImage(): Boolean =
            hasShare() && !track.share?.backgroundImage.isNullOrEmpty()

        private fun hasShareLegacyUrl(): Boolean =
            hasShare() && !track.shareUrl.isNullOrEmpty()

        private fun hasInstagram(): Boolean {
            return appCtx.packageManager.getLaunchIntentForPackage("com.instagram.android") != null
        }

        // -- Text

        private fun creatorThumbnail(): String {
            // This falls back to the track's own thumbnail when the creator thumbnail is null.
            return track.creatorThumbnail ?: track.thumbnail
        }

        private fun imageUrl(rule: TrackStrings.ImageUrl): String {
            // Banner and Tall pick their own images, and every other display mode uses the
            // thumbnail.
            return when (rule.displayMode) {
                BrowseItem.DisplayMode.Banner -> track.banner!!
                BrowseItem.DisplayMode.Tall -> track.tallThumbnail
                else -> track.thumbnail
            }
        }

        private fun assetCount(): String {
            // Only assets of type SECONDARY are counted, and the count fills the format
            // placeholder of the string resource.
            var count = 0
            for (asset in track.assets) {
                if (asset.type == AssetType.SECONDARY) {
                    count += 1
                }
            }
            return appCtx.resources.getString(R.string.generic_format_secondary_assets).format(count)
        }

        private fun createdOn(rule: TrackStrings.CreatedOn): String {
            // The created field is parsed as a zoned date-time; on failure the error is logged and
            // "-" is returned early.
            val timestamp = try {
                ZonedDateTime.parse(track.created).toInstant().toEpochMilli()
            } catch (e: Exception) {
                Timber.w(e, "error parsing a timestamp")
                return "-"
            }
            val date = Date(timestamp)
            // In relative mode, a date in the current week shows the weekday name, and any other
            // date shows month and day, such as "March 05". Otherwise the locale's medium date
            // format is used.
            return if (rule.asRelativeDate) {
                if (date.isCurrentWeek()) {
                    DateFormat.format("EEEE", date).toString()
                } else {
                    DateFormat.format("MMMM dd", date).toString()
                }
            } else {
                DateFormat.getMediumDateFormat(appCtx).format(timestamp)
            }
        }
    }
}
