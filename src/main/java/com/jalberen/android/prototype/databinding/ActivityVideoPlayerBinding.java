/*
 * Inflates or wraps activity_video_player and holds twenty required children under a
 * ConstraintLayout root: the cast and close buttons, the connection status view, title and creator
 * text, a SurfaceView, ImageViews for play, pause, repeat, shuffle, the skips and
 * picture-in-picture, position, remaining and duration texts, the seek bar, a progress bar and the
 * overlay layout. Both inflate overloads funnel into bind, which looks the ids up in the fixed
 * order of its checks and either returns a complete binding or throws naming the first id not
 * found, so a caller never receives a partly filled binding.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.connection.ViewConnectionStatus;

/**
 * Typed references to the id-bearing children of activity_video_player. Every view is required, so
 * bind throws instead of leaving a field null.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, whose return type is narrowed to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final ImageView close;

  /**
   * ViewConnectionStatus is a type of this app, so the layout must declare that class or a
   * subclass under connection_status for the cast in bind to succeed.
   */
  @NonNull
  public final ViewConnectionStatus connectionStatus;

  @NonNull
  public final TextView creator;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout overlay;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final ImageView pictureInPicture;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView playbackRate;

  /**
   * Declared as SurfaceView; a different view class under player_view makes bind throw
   * ClassCastException rather than report a missing id.
   */
  @NonNull
  public final SurfaceView playerView;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView positionRemaining;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView repeat;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final ImageView shuffle;

  @NonNull
  public final ImageView skipBackward;

  @NonNull
  public final ImageView skipForward;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind after all twenty lookups have returned non-null
   * views.
   */
  private ActivityVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaRouteButton castButton,
      @NonNull ImageView close,
      @NonNull ViewConnectionStatus connectionStatus,
      @NonNull TextView creator,
      @NonNull TextView duration,
      @NonNull LinearLayout overlay,
      @NonNull ImageView pauseButton,
      @NonNull ImageView pictureInPicture,
      @NonNull ImageView playButton,
      @NonNull TextView playbackRate,
      @NonNull SurfaceView playerView,
      @NonNull TextView position,
      @NonNull TextView positionRemaining,
      @NonNull ProgressBar progress,
      @NonNull ImageView repeat,
      @NonNull SeekBar seekbar,
      @NonNull ImageView shuffle,
      @NonNull ImageView skipBackward,
      @NonNull ImageView skipForward,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.close = close;
    this.connectionStatus = connectionStatus;
    this.creator = creator;
    this.duration = duration;
    this.overlay = overlay;
    this.pauseButton = pauseButton;
    this.pictureInPicture = pictureInPicture;
    this.playButton = playButton;
    this.playbackRate = playbackRate;
    this.playerView = playerView;
    this.position = position;
    this.positionRemaining = positionRemaining;
    this.progress = progress;
    this.repeat = repeat;
    this.seekbar = seekbar;
    this.shuffle = shuffle;
    this.skipBackward = skipBackward;
    this.skipForward = skipForward;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root every time; the covariant ConstraintLayout type saves callers a cast.
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not build layout params from the root's layout_
    // attributes, so whoever adds the root later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false gives the root layout params generated by parent; the
    // addView below then attaches it, which requires parent to be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: every failed lookup breaks out with id left on the view that was missing,
    // and later ids are not tried, e.g. without pause_button the checks stop before
    // picture_in_picture.
    missingId: {
      id = R.id.cast_button;
      // findChildViewById is generic, so the assignment casts to MediaRouteButton; the same holds
      // for each lookup below.
      MediaRouteButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.connection_status;
      ViewConnectionStatus connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.creator;
      TextView creator = ViewBindings.findChildViewById(rootView, id);
      if (creator == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.overlay;
      LinearLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.pause_button;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.picture_in_picture;
      ImageView pictureInPicture = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPicture == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playback_rate;
      TextView playbackRate = ViewBindings.findChildViewById(rootView, id);
      if (playbackRate == null) {
        break missingId;
      }

      // Looked up after playback_rate and before position, so it is reported missing only when the
      // ten ids before it were found.
      id = R.id.player_view;
      SurfaceView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.position_remaining;
      TextView positionRemaining = ViewBindings.findChildViewById(rootView, id);
      if (positionRemaining == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.repeat;
      ImageView repeat = ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.shuffle;
      ImageView shuffle = ViewBindings.findChildViewById(rootView, id);
      if (shuffle == null) {
        break missingId;
      }

      id = R.id.skip_backward;
      ImageView skipBackward = ViewBindings.findChildViewById(rootView, id);
      if (skipBackward == null) {
        break missingId;
      }

      id = R.id.skip_forward;
      ImageView skipForward = ViewBindings.findChildViewById(rootView, id);
      if (skipForward == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly; the root cast throws ClassCastException
      // if the root of activity_video_player is not a ConstraintLayout.
      return new ActivityVideoPlayerBinding((ConstraintLayout) rootView, castButton, close, connectionStatus, creator, duration, overlay, pauseButton, pictureInPicture, playButton, playbackRate, playerView, position, positionRemaining, progress, repeat, seekbar, shuffle, skipBackward, skipForward, title);
    }
    // Reached only after a break; getResourceName gives the id's full package:type/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries that full name, e.g. one ending in id/seekbar when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
