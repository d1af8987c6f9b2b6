/*
 * Gathers app-wide feature settings and view-visibility flags into one object made of two nested
 * groups. By default it builds BuildConfigSetting and BuildConfigVisible, which pass fixed values
 * and Android resource values read through appCtx to the open base classes. Any argument a
 * subclass leaves out keeps the base default, which is true for every Boolean. These reads run
 * inside the constructors, so a default AppFlags can only be built once appCtx is available.
 */
package com.jalberen.android.ui.util

import androidx.annotation.IntegerRes
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.ui.R
import com.jalberen.android.ui.rules.PaywallType
import splitties.init.appCtx
import java.util.Locale

/**
 * Both base classes are open and every parameter has a default, so callers can pass their own
 * Setting or Visible instead of the resource-backed ones.
 */
class AppFlags(
    val setting: Setting = BuildConfigSetting(),
    val visible: Visible = BuildConfigVisible()
) {

    /**
     * These helpers are private but still reachable from the nested classes below, which call them
     * in their superclass constructor arguments.
     */
    private companion object {

        /**
         * Checks the fixed slug string against each PaywallType slug in the order NotRequired,
         * Instant, Delayed, Optional and returns the first match. If none matches, it throws, so
         * BuildConfigSetting and any default AppFlags cannot be built.
         */
        private fun parsePaywallType(): PaywallType {
            return when {
                "revenuecat_delayed" == PaywallType.NotRequired.slug -> PaywallType.NotRequired
                "revenuecat_delayed" == PaywallType.Instant.slug -> PaywallType.Instant
                "revenuecat_delayed" == PaywallType.Delayed.slug -> PaywallType.Delayed
                "revenuecat_delayed" == PaywallType.Optional.slug -> PaywallType.Optional
                else -> throw IllegalArgumentException("Can't handle paywall with type 'revenuecat_delayed")
            }
        }

        // Comma separated content type names, empty entries skipped
        private fun parseSearchFilterTypes(searchFilterTypes: String = ""): List<ContentType> {
            // With the default empty input, split yields one empty entry that the filter drops,
            // giving an empty list. An entry such as "abc" becomes "ABC" before valueOf, and a
            // name that is not a ContentType constant makes valueOf throw
            // IllegalArgumentException.
            return searchFilterTypes
                .split(",")
                .filter { it.isNotEmpty() }
                .map { ContentType.valueOf(it.uppercase(Locale.ROOT)) }
        }

        // True when the integer resource holds View.VISIBLE (0)
        fun isVisible(@IntegerRes resId: Int) = appCtx.resources.getInteger(resId) == 0
    }

    /**
     * paywallEnabled is derived from the paywallType argument unless it is passed explicitly, so
     * BuildConfigSetting gets false only when the parsed type is NotRequired.
     */
    open class Setting(
        val paywallType: PaywallType = PaywallType.NotRequired,
        val searchFilterTypes: List<ContentType> = emptyList(),
        val paywallEnabled: Boolean = paywallType != PaywallType.NotRequired,
        val paywallListenLimit: Int = 0,
        val revenueCatEntitlement: String = "",
        val overviewIndex: Int = 0,

        val usesPermissions: Boolean = true,
        val autoPlay: Boolean = true,
        val trackTargetDetails: Boolean = true,
        val castDiscovery: Boolean = true,
        val carModePlayer: Boolean = true,
        val revenueCatUpgrades: Boolean = true,
        val revenueCatEmail: Boolean = true,
        val storeFCMToken: Boolean = true,
        val firebaseSignUp: Boolean = true,

        val webAuthBack: Boolean = true,
        val overridePlaylistPager: Boolean = true,
        val mediaBrowserBrowsable: Boolean = true,
        val mediaBrowserPlayable: Boolean = true,
        val playerFullImageSquare: Boolean = true,
        val authPagerTransform: Boolean = true,
        val authPageManualColor: Boolean = true,
        val ratings: Boolean = true,
        val audioBookmarks: Boolean = true,
    )

    /**
     * playerFullImageSquare inverts a "not square" resource, so a resource value of false yields
     * true. Flags not listed here, such as autoPlay or castDiscovery, stay true.
     */
    class BuildConfigSetting : Setting(
        paywallType = parsePaywallType(),
        searchFilterTypes = parseSearchFilterTypes(),
        paywallListenLimit = 1,
        revenueCatEntitlement = "",
        overviewIndex = 0,
        usesPermissions = false,
        revenueCatUpgrades = false,
        ratings = false,
        audioBookmarks = false,
        webAuthBack = appCtx.resources.getBoolean(R.bool.web_auth_is_back_button_enabled),
        overridePlaylistPager = appCtx.resources.getBoolean(R.bool.playlist_pager_image_height_ratio_overrides_manual),
        mediaBrowserBrowsable = appCtx.resources.getBoolean(R.bool.media_browser_show_browsable_in_grid),
        mediaBrowserPlayable = appCtx.resources.getBoolean(R.bool.media_browser_show_playable_in_grid),
        playerFullImageSquare = !appCtx.resources.getBoolean(R.bool.player_image_full_screen_not_square),
        authPagerTransform = appCtx.resources.getBoolean(R.bool.auth_pager_is_depth_transformation_enabled),
        authPageManualColor = appCtx.resources.getBoolean(R.bool.auth_page_item_manual_colors_enabled),
        firebaseSignUp = appCtx.resources.getBoolean(R.bool.auth_is_sign_up_enabled),
    )

    open class Visible(
        val markAsPlayed: Boolean = true,
        val lockedLabel: Boolean = true,
        val playedLabel: Boolean = true,
        val publishDate: Boolean = true,
        val contentTypeIcon: Boolean = true,
        val playButton: Boolean = true,
        val playlistHighlightName: Boolean = true,
        val playlistHighlightViewAll: Boolean = true,
        val feedDate: Boolean = true,
        val feedCreator: Boolean = true,
        val feedCreatorImage: Boolean = true,
        val downloadButton: Boolean = true,
        val addToQueue: Boolean = true,
        val addToCollection: Boolean = true,
        val emptyBottomImage: Boolean = true,
        val infoButton: Boolean = true,
    )

    /**
     * Resources named for hiding are negated, so a true "hide" value turns the flag off. The
     * integer resources go through isVisible, which gives true only for 0. publishDate and
     * infoButton are fixed to false.
     */
    class BuildConfigVisible : Visible(
        lockedLabel = true,
        publishDate = false,
        contentTypeIcon = true,
        markAsPlayed = true,
        playButton = appCtx.resources.getBoolean(R.bool.displayPlayButtons),
        playlistHighlightName = !appCtx.resources.getBoolean(R.bool.highlighted_playlist_hide_name),
        playlistHighlightViewAll = !appCtx.resources.getBoolean(R.bool.highlighted_playlist_hide_view_all),
        feedDate = !appCtx.resources.getBoolean(R.bool.li_feed_track_hide_date),
        feedCreator = !appCtx.resources.getBoolean(R.bool.li_feed_track_hide_creator),
        feedCreatorImage = !appCtx.resources.getBoolean(R.bool.li_feed_track_hide_creator_image),
        downloadButton = isVisible(R.integer.download_button_visibility),
        addToQueue = isVisible(R.integer.queue_button_visibility),
        addToCollection = isVisible(R.integer.add_to_collection_container_visibility),
        emptyBottomImage = isVisible(R.integer.li_no_bookmarks_image_bottom_visibility),
        infoButton = false
    )
}
