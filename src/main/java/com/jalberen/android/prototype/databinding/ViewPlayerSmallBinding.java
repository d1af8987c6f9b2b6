/*
 * Holds the compact player's views: artwork, a play/pause image, title and subtitle, a buffering
 * ProgressBar and a progress view, under a ConstraintLayout root. inflate creates the layout
 * detached and adds it to parent only when attachToParent is true. bind finds the six children in
 * field order and builds the holder only when all of them exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class ViewPlayerSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar buffering;

  @NonNull
  public final ImageView image;

  /**
   * Typed ImageView here, while the large player binding casts its play_pause to ImageButton; the
   * cast in bind follows this type.
   */
  @NonNull
  public final ImageView playPause;

  /**
   * A plain View that bind takes without a cast, so any widget under this id passes. This class
   * sets no progress value on it.
   */
  @NonNull
  public final View progress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ViewPlayerSmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar buffering, @NonNull ImageView image, @NonNull ImageView playPause,
      @NonNull View progress, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.buffering = buffering;
    this.image = image;
    this.playPause = playPause;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout's own ConstraintLayout, which bind casts; parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_player_small, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayerSmallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.buffering;
      ProgressBar buffering = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (buffering == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageView playPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      // Reached only after all six lookups; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ViewPlayerSmallBinding((ConstraintLayout) rootView, buffering, image, playPause,
          progress, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
