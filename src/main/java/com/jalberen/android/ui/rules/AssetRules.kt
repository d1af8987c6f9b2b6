/*
 * Turns an Asset and AppFlags into UI decisions: display strings, booleans and drawable ids, each
 * picked by a sealed rule type passed to text, bool or res. Each override dispatches with a when
 * over the rule and hands the work to private helpers that read the asset and the flags. Strings
 * are read through appCtx resources, so the application context must be set up before any string
 * rule is asked. Callers get an instance either from the property, which uses fresh AppFlags, or
 * from the composable, which uses AppStyle.flags.
 */
@file:JvmName("AssetRulesKt")

package com.jalberen.android.ui.rules

import androidx.compose.runtime.Composable
import com.jalberen.android.domain.model.RatingItem
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.shared.ktx.primaryAssets
import com.jalberen.android.shared.ktx.secondaryAssets
import com.jalberen.android.ui.R
import com.jalberen.android.ui.rules.AssetBool.IsExpired
import com.jalberen.android.ui.rules.AssetBool.ShowExpiry
import com.jalberen.android.ui.rules.AssetBool.ShowName
import com.jalberen.android.ui.rules.AssetBool.ShowReview
import com.jalberen.android.ui.rules.AssetRes.ContentTypeIcon
import com.jalberen.android.ui.rules.AssetRes.PlayButtonIcon
import com.jalberen.android.ui.rules.AssetStrings.Button
import com.jalberen.android.ui.rules.AssetStrings.Duration
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags
import splitties.init.appCtx
import java.util.Date
import java.util.concurrent.TimeUnit

class AssetRules(
  val asset: Asset,
  private val flags: AppFlags
) : UIRules<AssetStrings, AssetBool, AssetRes>() {

  override fun text(rule: AssetStrings): String =
    when (rule) {
      is Duration -> duration(rule)
      Button -> {
        appCtx.resources.getString(
          if (asset.contentType == ContentType.EBOOK) R.string.player_button_open
          else R.string.player_button_play
        )
      }
    }

  override fun bool(rule: AssetBool): Boolean =
    when (rule) {
      ShowName -> asset.name.isNotEmpty()
      ShowExpiry -> asset.expiryDate != null
      // An expiry exactly equal to the current time already counts as expired, because the check
      // uses >=.
      IsExpired -> asset.expiryDate != null && Date() >= asset.expiryDate!!
      is ShowReview -> showReview(rule.ratingItem)
    }

  override fun res(rule: AssetRes): Int =
    when (rule) {
      ContentTypeIcon -> icon()
      is PlayButtonIcon -> overlayIcon(rule)
    }

  private fun duration(rule: Duration): String =
    when {
      // The played label wins over every other format when the flag is on and the item is
      // finished, ebooks included.
      flags.visible.playedLabel && rule.isFinished -> {
        appCtx.resources.getString(R.string.track_label_played).uppercase()
      }
      // An unfinished ebook shows its page count, while a finished ebook with the flag off falls
      // through to the millisecond duration.
      asset.isEbook() && !rule.isFinished ->
        formatPages(asset.pages)
      else ->
        formatMilliseconds(asset.durationMs)
    }

  /**
   * Zero pages gives an empty label instead of a formatted zero count.
   */
  private fun formatPages(pages: Long) =
    if (pages == 0L) ""
    else appCtx.resources.getString(R.string.generic_format_pages, pages)

  /**
   * Minutes and seconds are taken modulo 60 so that hours absorb the overflow: 3,725,000 ms gives
   * 1 h, 2 min, 5 s, while 125,000 ms gives 0 h and uses the shorter minutes:seconds format.
   */
  private fun formatMilliseconds(millis: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
    return if (hours == 0L) {
      appCtx.resources.getString(R.string.generic_format_duration, minutes, seconds)
    } else {
      appCtx.resources.getString(R.string.generic_format_duration_with_hours, hours, minutes, seconds)
    }
  }

  /**
   * Ebook is checked before video, and every other content type gets the audio icon.
   */
  private fun icon(): Int =
    when {
      asset.isEbook() -> R.drawable.icon_ebook
      asset.isVideo() -> R.drawable.icon_video
      else -> R.drawable.icon_audio
    }

  /**
   * When the asset is playing on the player, audio and video show pause but an ebook shows its
   * start icon. When it is loaded but not playing and the play button flag is off, the current
   * icons are shown. Every other case shows the start icons.
   */
  private fun overlayIcon(rule: PlayButtonIcon): Int =
    when {
      rule.data.isOnPlayer && rule.data.isPlaying ->
        when (asset.contentType) {
          ContentType.AUDIO,
          ContentType.LIVE_AUDIO -> R.drawable.ic_pause
          ContentType.VIDEO -> R.drawable.ic_pause
          ContentType.EBOOK -> R.drawable.icon_start_ebook
        }
      rule.data.isOnPlayer && !rule.data.isPlaying && !flags.visible.playButton ->
        when (asset.contentType) {
          ContentType.AUDIO,
          ContentType.LIVE_AUDIO -> R.drawable.icon_current_audio
          ContentType.VIDEO -> R.drawable.icon_current_video
          ContentType.EBOOK -> R.drawable.icon_current_ebook
        }
      else ->
        when (asset.contentType) {
          ContentType.AUDIO,
          ContentType.LIVE_AUDIO -> R.drawable.icon_start_audio
          ContentType.VIDEO -> R.drawable.icon_start_video
          ContentType.EBOOK -> R.drawable.icon_start_ebook
        }
    }

  /**
   * Throws if asset.track is null. A review shows only for an asset among the track's primary
   * assets or its last secondary asset, with a rating present whose value is 0.
   */
  private fun showReview(rating: RatingItem?): Boolean =
    asset.track!!.run {
      (primaryAssets().contains(asset) || secondaryAssets().lastOrNull() == asset) &&
          rating != null &&
          rating.rating == 0
    }
}

/**
 * Builds a new AssetRules with new AppFlags on every access.
 */
val Asset.rules: AssetRules
  get() = AssetRules(this, AppFlags())

/**
 * Composable variant that takes its flags from the current AppStyle.
 */
@Composable
fun Asset.rules(): AssetRules =
  AssetRules(this, AppStyle.flags)
