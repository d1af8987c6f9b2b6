/*
 * Gives typed access to the car mode player layout: a ConstraintLayout root holding guidelines,
 * separators, image and text views, playback and skip controls, and a buffering ProgressBar.
 * inflate builds the tree and passes its root to bind. bind looks up nineteen children by id in a
 * fixed order and takes one more reference from the root itself. It then either returns a holder
 * with every field set or throws, naming the first id that was not found.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class FragmentCarModePlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind requires the passed view to be a ConstraintLayout, because it casts
   * it when building the holder.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar buffering;

  @NonNull
  public final ImageView close;

  /**
   * Refers to the same object as rootView, because bind assigns it from the root and never
   * searches for it by id.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * The four guidelines are required like any other child, so removing one from the layout makes
   * bind throw even though a guideline draws nothing.
   */
  @NonNull
  public final Guideline guidelineBottomOfImage;

  @NonNull
  public final Guideline guidelineCenterOfSkip;

  @NonNull
  public final Guideline guidelineTopOfPlay;

  @NonNull
  public final Guideline guidelineTopOfSkip;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView playToggle;

  @NonNull
  public final TextView position;

  @NonNull
  public final TextView positionRemaining;

  @NonNull
  public final ImageView progress;

  /**
   * Typed as plain View, so any view class under the separator ids passes the lookup.
   */
  @NonNull
  public final View separatorHorizontal;

  @NonNull
  public final View separatorVertical;

  @NonNull
  public final ImageView skipBackward;

  @NonNull
  public final TextView skipBackwardLabel;

  @NonNull
  public final ImageView skipForward;

  @NonNull
  public final TextView skipForwardLabel;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only path that creates an instance, and it does so only once every
   * lookup has succeeded.
   */
  private FragmentCarModePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar buffering, @NonNull ImageView close,
      @NonNull ConstraintLayout container, @NonNull Guideline guidelineBottomOfImage,
      @NonNull Guideline guidelineCenterOfSkip, @NonNull Guideline guidelineTopOfPlay,
      @NonNull Guideline guidelineTopOfSkip, @NonNull ImageView image,
      @NonNull ImageView playToggle, @NonNull TextView position,
      @NonNull TextView positionRemaining, @NonNull ImageView progress,
      @NonNull View separatorHorizontal, @NonNull View separatorVertical,
      @NonNull ImageView skipBackward, @NonNull TextView skipBackwardLabel,
      @NonNull ImageView skipForward, @NonNull TextView skipForwardLabel,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.buffering = buffering;
    this.close = close;
    this.container = container;
    this.guidelineBottomOfImage = guidelineBottomOfImage;
    this.guidelineCenterOfSkip = guidelineCenterOfSkip;
    this.guidelineTopOfPlay = guidelineTopOfPlay;
    this.guidelineTopOfSkip = guidelineTopOfSkip;
    this.image = image;
    this.playToggle = playToggle;
    this.position = position;
    this.positionRemaining = positionRemaining;
    this.progress = progress;
    this.separatorHorizontal = separatorHorizontal;
    this.separatorVertical = separatorVertical;
    this.skipBackward = skipBackward;
    this.skipBackwardLabel = skipBackwardLabel;
    this.skipForward = skipForward;
    this.skipForwardLabel = skipForwardLabel;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarModePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one, and it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarModePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the inflater returns the layout's root. The optional parent
    // only shapes layout params, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.fragment_car_mode_player, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    // Because this runs after addView, a missing view throws while the root is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCarModePlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If, say, close and image are both absent, the break happens at close, so only close is
    // reported and image is never searched for.
    missingId: {
      id = R.id.buffering;
      // The lookup covers the root's descendants, and the result is cast to the declared type, so
      // a view of the wrong class raises ClassCastException instead of breaking out.
      ProgressBar buffering = ViewBindings.findChildViewById(rootView, id);
      if (buffering == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Taken from the root without an id check, so container can never be reported missing. It
      // can only fail through the cast if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.guideline_bottom_of_image;
      Guideline guidelineBottomOfImage = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottomOfImage == null) {
        break missingId;
      }

      id = R.id.guideline_center_of_skip;
      Guideline guidelineCenterOfSkip = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterOfSkip == null) {
        break missingId;
      }

      id = R.id.guideline_top_of_play;
      Guideline guidelineTopOfPlay = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTopOfPlay == null) {
        break missingId;
      }

      id = R.id.guideline_top_of_skip;
      Guideline guidelineTopOfSkip = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTopOfSkip == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.play_toggle;
      ImageView playToggle = ViewBindings.findChildViewById(rootView, id);
      if (playToggle == null) {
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
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.separator_horizontal;
      View separatorHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (separatorHorizontal == null) {
        break missingId;
      }

      id = R.id.separator_vertical;
      View separatorVertical = ViewBindings.findChildViewById(rootView, id);
      if (separatorVertical == null) {
        break missingId;
      }

      id = R.id.skip_backward;
      ImageView skipBackward = ViewBindings.findChildViewById(rootView, id);
      if (skipBackward == null) {
        break missingId;
      }

      id = R.id.skip_backward_label;
      TextView skipBackwardLabel = ViewBindings.findChildViewById(rootView, id);
      if (skipBackwardLabel == null) {
        break missingId;
      }

      id = R.id.skip_forward;
      ImageView skipForward = ViewBindings.findChildViewById(rootView, id);
      if (skipForward == null) {
        break missingId;
      }

      id = R.id.skip_forward_label;
      TextView skipForwardLabel = ViewBindings.findChildViewById(rootView, id);
      if (skipForwardLabel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time and passed both as rootView and as container.
      return new FragmentCarModePlayerBinding((ConstraintLayout) rootView, buffering, close,
          container, guidelineBottomOfImage, guidelineCenterOfSkip, guidelineTopOfPlay,
          guidelineTopOfSkip, image, playToggle, position, positionRemaining, progress,
          separatorHorizontal, separatorVertical, skipBackward, skipBackwardLabel, skipForward,
          skipForwardLabel, subtitle, title);
    }
    // getResourceName gives the full package:type/entry name of the id left over from the failed
    // step, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
