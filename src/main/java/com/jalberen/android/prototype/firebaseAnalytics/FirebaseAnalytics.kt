/*
 * Wraps Firebase Analytics event logging in one small class per event, each exposed as a shared
 * instance on the companion object. Every log call gets the Firebase Analytics instance for the
 * given context, fills a Bundle with string parameters under fixed keys, and logs it under that
 * class's event name. Login and Search use Firebase's predefined event and parameter names, and
 * the other events use custom names prefixed "aud_". Callers reach an event through the companion,
 * for example FirebaseAnalytics.search.log(context, term).
 */
package com.jalberen.android.prototype.firebaseAnalytics

import android.content.Context
import android.os.Bundle
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.Playlist
import com.jalberen.android.player.model.Track

/**
 * Shares its simple name with the Firebase SDK class, which is why each logger names the SDK class
 * by its fully qualified name.
 */
class FirebaseAnalytics {

  /**
   * Created once with the companion; the loggers hold no state, so one instance per event serves
   * every caller.
   */
  companion object {
    val login = Login()
    val search = Search()
    val setUserId = SetUserId()
    val openPlaylist = OpenPlaylist()
    val openTrack = OpenTrack()
    val playAsset = PlayAsset()
    val addFavorite = AddFavorite()
  }

  class Login {
    private companion object {
      // firebase pre-defined event names and params
      private const val NAME = "login" // see FirebaseAnalytics.Event.LOGIN
      private const val KEY_METHOD = "method" // see FirebaseAnalytics.Param.METHOD
    }

    /**
     * send Login event
     *
     * @param context Context
     * @param method method of login
     */
    fun log(context: Context, method: String) {
      // getInstance returns the SDK's shared instance, so fetching it on every call does not
      // create a new analytics client each time.
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      bundle.putString(KEY_METHOD, method)
      fa.logEvent(NAME, bundle)
    }
  }

  class Search {
    private companion object {
      // firebase pre-defined event names and params
      private const val NAME = "search" // see FirebaseAnalytics.Event.SEARCH
      private const val KEY_SEARCH_TERM = "search_term" // see FirebaseAnalytics.Param.SEARCH_TERM
    }

    /**
     * send Search event
     *
     * @param context Context
     * @param searchTerm contains the search string
     */
    fun log(context: Context, searchTerm: String) {
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      bundle.putString(KEY_SEARCH_TERM, searchTerm)
      fa.logEvent(NAME, bundle)
    }
  }

  /**
   * Sends the user id as an ordinary event parameter under a custom event name rather than calling
   * the SDK's own user id setter.
   */
  class SetUserId {
    private companion object {
      // jalberen custom event names and params
      private const val NAME = "aud_set_user_id"
      private const val KEY_SET_USER_ID = "set_user_id"
    }

    /**
     * send SetUserId event
     *
     * @param context Context
     * @param userId user id
     */
    fun log(context: Context, userId: String) {
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      bundle.putString(KEY_SET_USER_ID, userId)
      fa.logEvent(NAME, bundle)
    }
  }

  class OpenTrack {
    /**
     * These constants are private to each logger, so identical key strings repeat across classes;
     * renaming a shared key such as track_id means editing OpenTrack, PlayAsset and AddFavorite
     * together.
     */
    private companion object {
      // jalberen custom event names and params
      private const val NAME = "aud_open_track"
      private const val KEY_TRACK_ID = "track_id"
      private const val KEY_TRACK_NAME = "track_name"
      private const val KEY_TRACK_CREATOR = "track_creator"
      private const val KEY_TRACK_IMAGE_URL = "track_image_url"
      private const val KEY_TRACK_SHARE_URL = "track_share_url"
      private const val KEY_TRACK_TAGS = "track_tags"
    }

    /**
     * Sends the track's id, name, creator, thumbnail and share URL, with the thumbnail stored
     * under the image URL key.
     */
    fun log(context: Context, track: Track) {
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      bundle.putString(KEY_TRACK_ID, track.id)
      bundle.putString(KEY_TRACK_NAME, track.name)
      bundle.putString(KEY_TRACK_CREATOR, track.creator)
      bundle.putString(KEY_TRACK_IMAGE_URL, track.thumbnail)
      bundle.putString(KEY_TRACK_SHARE_URL, track.shareUrl)
      fa.logEvent(NAME, bundle)
    }
  }

  class OpenPlaylist {
    private companion object {
      // jalberen custom event names and params
      private const val NAME = "aud_open_playlist"
      private const val KEY_PLAYLIST_ID = "playlist_id"
      private const val KEY_PLAYLIST_NAME = "playlist_name"
    }

    /**
     * Sends only the playlist's id and name.
     */
    fun log(context: Context, playlist: Playlist) {
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      bundle.putString(KEY_PLAYLIST_ID, playlist.id)
      bundle.putString(KEY_PLAYLIST_NAME, playlist.name)
      fa.logEvent(NAME, bundle)
    }
  }

  class PlayAsset {
    private companion object {
      // jalberen custom event names and params
      private const val NAME = "aud_play_asset"
      private const val KEY_TRACK_ID = "track_id"
      private const val KEY_TRACK_NAME = "track_name"
      private const val KEY_TRACK_CREATOR = "track_creator"
      private const val KEY_TRACK_IMAGE_URL = "track_image_url"
      private const val KEY_TRACK_SHARE_URL = "track_share_url"
      private const val KEY_TRACK_TAGS = "track_tags"
    }

    fun log(context: Context, asset: Asset) {
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      // An asset without a track still logs the event, but with an empty bundle; an asset with a
      // track sends the same five fields as OpenTrack.
      asset.track?.let { track ->
        bundle.putString(KEY_TRACK_ID, track.id)
        bundle.putString(KEY_TRACK_NAME, track.name)
        bundle.putString(KEY_TRACK_CREATOR, track.creator)
        bundle.putString(KEY_TRACK_IMAGE_URL, track.thumbnail)
        bundle.putString(KEY_TRACK_SHARE_URL, track.shareUrl)
      }
      fa.logEvent(NAME, bundle)
    }
  }

  class AddFavorite {
    private companion object {
      // jalberen custom event names and params
      private const val NAME = "aud_add_favorite"
      private const val KEY_TRACK_ID = "track_id"
      private const val KEY_TRACK_NAME = "track_name"
      private const val KEY_TRACK_CREATOR = "track_creator"
      private const val KEY_TRACK_IMAGE_URL = "track_image_url"
      private const val KEY_TRACK_SHARE_URL = "track_share_url"
      private const val KEY_TRACK_TAGS = "track_tags"
    }

    /**
     * Fills the same five track parameters as OpenTrack; only the event name differs.
     */
    fun log(context: Context, track: Track) {
      val fa = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
      val bundle = Bundle()
      bundle.putString(KEY_TRACK_ID, track.id)
      bundle.putString(KEY_TRACK_NAME, track.name)
      bundle.putString(KEY_TRACK_CREATOR, track.creator)
      bundle.putString(KEY_TRACK_IMAGE_URL, track.thumbnail)
      bundle.putString(KEY_TRACK_SHARE_URL, track.shareUrl)
      fa.logEvent(NAME, bundle)
    }
  }

}
