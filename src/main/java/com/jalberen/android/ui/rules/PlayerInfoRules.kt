/*
 * Answers playback questions about one PlayerInfo snapshot by checking the playback state and
 * whether a rule's asset id matches the current asset. Only boolean rules have an implementation.
 * The text and res rule types are Nothing, so no value can be passed to them.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import timber.log.Timber

class PlayerInfoRules(
  private val playerInfo: PlayerInfo
) : UIRules<Nothing, PlayerInfoBool, Nothing>() {

  /**
   * The current asset is captured once at construction, so a later PlayerInfo needs a new
   * instance.
   */
  private val currentAsset = playerInfo.currentAsset

  /**
   * A null id matches only when there is no current asset, since currentAsset?.id is then null as
   * well.
   */
  private fun isCurrentAsset(id: Long?): Boolean =
    id == currentAsset?.id

  override fun text(rule: Nothing): Nothing {
    TODO()
  }

  override fun bool(rule: PlayerInfoBool): Boolean {
    return when (rule) {
      is PlayerInfoBool.IsActive -> {
        // Loading, buffering, playing and paused all count as active. Any other state is false
        // whatever the id.
        playerInfo.playbackState in listOf(
          PlaybackState.LOADING,
          PlaybackState.BUFFERING,
          PlaybackState.PLAYING,
          PlaybackState.PAUSED,
        ) && isCurrentAsset(rule.assetId)
      }
      is PlayerInfoBool.IsPlaying -> {
        val isCurrent = isCurrentAsset(rule.assetId)
        val isPlaying = playerInfo.playbackState == PlaybackState.PLAYING
        // An ebook is never reported as playing, even when the state is PLAYING.
        val isEbook = currentAsset?.contentType == ContentType.EBOOK
        Timber.d("")
        isCurrent && !isEbook && isPlaying
      }
      is PlayerInfoBool.IsPaused -> {
        playerInfo.playbackState == PlaybackState.PAUSED &&
            isCurrentAsset(rule.assetId)
      }
    }
  }

  override fun res(rule: Nothing): Nothing {
    TODO()
  }
}
