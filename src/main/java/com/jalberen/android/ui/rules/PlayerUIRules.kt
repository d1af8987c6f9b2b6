/*
 * Answers player-screen UI questions from a PlayerUIModel and app flags. bool and res dispatch
 * each PlayerUIBool or PlayerUIRes key to a check or a drawable, and text takes Nothing, so there
 * are no text rules. Two extensions build the rules: one with new AppFlags and one inside
 * composition with AppStyle's flags.
 */
@file:JvmName("PlayerUIRulesKt")

package com.jalberen.android.ui.rules

import androidx.compose.runtime.Composable
import com.jalberen.android.ui.R
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags
import timber.log.Timber

class PlayerUIRules(private val model: PlayerUIModel, private val flags: AppFlags): UIRules<Nothing, PlayerUIBool, PlayerUIRes>() {

  /**
   * True only on the player, with the caller's enable flag set and an asset loaded.
   */
  fun showPlayButton(enable: Boolean): Boolean {
    return model.isOnPlayer
        && enable
        && model.playerInfo.currentAsset != null
  }

  override fun text(rule: Nothing): Nothing  {
    throw NotImplementedError()
  }

  override fun bool(rule: PlayerUIBool) = when(rule) {
    is PlayerUIBool.ShowPlayButton -> showPlayButton(rule.enable)
    PlayerUIBool.PlayAsset -> {
      // Playing is offered only when the trackTargetDetails setting is off and an asset exists.
      !flags.setting.trackTargetDetails && model.playerInfo.currentAsset != null
    }
    is PlayerUIBool.ShowBookmark -> hasBookmark(rule.progress)
  }

  override fun res(rule: PlayerUIRes) = when(rule) {
    is PlayerUIRes.Bookmark -> if (rule.hasBookmark) R.drawable.li_bookmark_track_action_bookmark_remove else R.drawable.li_bookmark_track_action_bookmark
  }

  // A bookmark counts when it lies at most 5 units before the current progress
  private fun hasBookmark(currentProgress: Int): Boolean {
    Timber.d("hasBookmark progress: $currentProgress")
    // With progress 12, bookmarks at 7 through 12 match, while ones at 6 or 13 do not.
    val bookmarks = model.bookmarks.filter {
      currentProgress <= it.progress + 5 && it.progress <= currentProgress
    }
    Timber.d("hasBookmark size: ${bookmarks.size}")
    return bookmarks.isNotEmpty()
  }
}

/**
 * Builds new rules with new AppFlags on every access.
 */
val PlayerUIModel.rules: PlayerUIRules
  get() = PlayerUIRules(this, AppFlags())

@Composable
fun PlayerUIModel.rules(): PlayerUIRules {
  return PlayerUIRules(this, AppStyle.flags)
}
