/*
 * Holds every control of the large player: transport and skip buttons with their labels, seek bar,
 * position and remaining-time texts, rate and snooze texts, cast and car-mode buttons, artwork, a
 * buffering indicator, a Compose host and two plain views. The root is a ConstraintLayout,
 * inflated detached and added to parent only on request. bind resolves all twenty-six children by
 * id in the same order as the fields and stops at the first absent one. In that case it throws a
 * NullPointerException naming it, so a holder is never built from a partial set. The fields are
 * final, so the set is fixed once bind returns.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class ViewPlayerBigBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot with the narrower ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton bookmarks;

  @NonNull
  public final ProgressBar buffering;

  @NonNull
  public final ImageButton carMode;

  /**
   * A media router button; this class finds it but sets no route selector on it.
   */
  @NonNull
  public final MediaRouteButton castButton;

  /**
   * Hosts Compose UI inside this view-based layout; bind only finds it and sets no content.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ImageButton down;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageButton info;

  @NonNull
  public final ImageButton playPause;

  @NonNull
  public final TextView playbackRate;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView positionRemaining;

  @NonNull
  public final SeekBar positionSeek;

  @NonNull
  public final ImageButton repeat;

  /**
   * Typed as plain View because bind takes it without a cast, so any widget class under this id is
   * accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final ImageButton shuffle;

  @NonNull
  public final ImageButton skipBackward;

  /**
   * A TextView separate from the skipBackward button; bind requires both to be present.
   */
  @NonNull
  public final TextView skipBackwardLabel;

  @NonNull
  public final ImageButton skipForward;

  @NonNull
  public final TextView skipForwardLabel;

  @NonNull
  public final ImageButton skipNext;

  @NonNull
  public final ImageButton skipPrevious;

  @NonNull
  public final TextView snooze;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Untyped like separator; bind checks only that the view is present.
   */
  @NonNull
  public final View topBar;

  /**
   * Called only from bind after every lookup has succeeded, so no argument is null. The parameters
   * follow the order of the lookups.
   */
  private ViewPlayerBigBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton bookmarks, @NonNull ProgressBar buffering,
      @NonNull ImageButton carMode, @NonNull MediaRouteButton castButton,
      @NonNull ComposeView composeView, @NonNull ImageButton down, @NonNull ImageView image,
      @NonNull ImageButton info, @NonNull ImageButton playPause, @NonNull TextView playbackRate,
      @NonNull TextView position, @NonNull TextView positionRemaining,
      @NonNull SeekBar positionSeek, @NonNull ImageButton repeat, @NonNull View separator,
      @NonNull ImageButton shuffle, @NonNull ImageButton skipBackward,
      @NonNull TextView skipBackwardLabel, @NonNull ImageButton skipForward,
      @NonNull TextView skipForwardLabel, @NonNull ImageButton skipNext,
      @NonNull ImageButton skipPrevious, @NonNull TextView snooze, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull View topBar) {
    this.rootView = rootView;
    this.bookmarks = bookmarks;
    this.buffering = buffering;
    this.carMode = carMode;
    this.castButton = castButton;
    this.composeView = composeView;
    this.down = down;
    this.image = image;
    this.info = info;
    this.playPause = playPause;
    this.playbackRate = playbackRate;
    this.position = position;
    this.positionRemaining = positionRemaining;
    this.positionSeek = positionSeek;
    this.repeat = repeat;
    this.separator = separator;
    this.shuffle = shuffle;
    this.skipBackward = skipBackward;
    this.skipBackwardLabel = skipBackwardLabel;
    this.skipForward = skipForward;
    this.skipForwardLabel = skipForwardLabel;
    this.skipNext = skipNext;
    this.skipPrevious = skipPrevious;
    this.snooze = snooze;
    this.subtitle = subtitle;
    this.title = title;
    this.topBar = topBar;
  }

  /**
   * Returns the ConstraintLayout given to bind. When bind was called on an existing view, that is
   * the caller's own view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes root the layout's own ConstraintLayout, which bind casts.
    // parent is used only for layout parameters.
    View root = inflater.inflate(R.layout.view_player_big, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayerBigBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the absent view. For example,
    // if only car_mode is missing, bookmarks and buffering are found, the break at car_mode skips
    // every later lookup, and the message names car_mode.
    missingId: {
      id = R.id.bookmarks;
      ImageButton bookmarks = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      id = R.id.buffering;
      ProgressBar buffering = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (buffering == null) {
        break missingId;
      }

      id = R.id.car_mode;
      ImageButton carMode = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (carMode == null) {
        break missingId;
      }

      id = R.id.cast_button;
      // A widget of the wrong class throws ClassCastException here rather than the missing-view
      // exception, so a changed widget type fails differently from a removed id.
      MediaRouteButton castButton = (MediaRouteButton) ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.down;
      ImageButton down = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info;
      ImageButton info = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageButton playPause = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.playback_rate;
      TextView playbackRate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playbackRate == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.position_remaining;
      TextView positionRemaining = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (positionRemaining == null) {
        break missingId;
      }

      id = R.id.position_seek;
      SeekBar positionSeek = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (positionSeek == null) {
        break missingId;
      }

      id = R.id.repeat;
      ImageButton repeat = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.shuffle;
      ImageButton shuffle = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shuffle == null) {
        break missingId;
      }

      id = R.id.skip_backward;
      ImageButton skipBackward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (skipBackward == null) {
        break missingId;
      }

      id = R.id.skip_backward_label;
      TextView skipBackwardLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (skipBackwardLabel == null) {
        break missingId;
      }

      id = R.id.skip_forward;
      ImageButton skipForward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (skipForward == null) {
        break missingId;
      }

      id = R.id.skip_forward_label;
      TextView skipForwardLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (skipForwardLabel == null) {
        break missingId;
      }

      id = R.id.skip_next;
      ImageButton skipNext = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (skipNext == null) {
        break missingId;
      }

      id = R.id.skip_previous;
      ImageButton skipPrevious = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (skipPrevious == null) {
        break missingId;
      }

      id = R.id.snooze;
      TextView snooze = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (snooze == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups have succeeded; the cast requires the layout root
      // to be a ConstraintLayout.
      return new ViewPlayerBigBinding((ConstraintLayout) rootView, bookmarks, buffering, carMode,
          castButton, composeView, down, image, info, playPause, playbackRate, position,
          positionRemaining, positionSeek, repeat, separator, shuffle, skipBackward,
          skipBackwardLabel, skipForward, skipForwardLabel, skipNext, skipPrevious, snooze, subtitle,
          title, topBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
