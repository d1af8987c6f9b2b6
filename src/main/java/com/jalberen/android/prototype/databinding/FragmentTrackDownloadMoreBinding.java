/*
 * Gives typed references to six required views of the fragment_track_download_more layout, whose
 * root is a LinearLayout. Five are TextViews, named clear, info, pause, resume and retry, and the
 * sixth is an ImageView. Both inflate methods inflate the layout and pass the root to bind. bind
 * looks up each view by id below the root and builds the object only when all are found. Otherwise
 * it throws, naming the first missing id.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class FragmentTrackDownloadMoreBinding implements ViewBinding {
  /**
   * Returned by getRoot with its LinearLayout type; bind casts to that type, so the layout's top
   * element must match.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed as a TextView, so only TextView and View methods are available on it without a cast,
   * as for the other four TextViews.
   */
  @NonNull
  public final TextView clear;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView pause;

  @NonNull
  public final TextView resume;

  @NonNull
  public final TextView retry;

  @NonNull
  public final ImageView swipingIndicator;

  private FragmentTrackDownloadMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView clear,
      @NonNull TextView info, @NonNull TextView pause, @NonNull TextView resume,
      @NonNull TextView retry, @NonNull ImageView swipingIndicator) {
    this.rootView = rootView;
    this.clear = clear;
    this.info = info;
    this.pause = pause;
    this.resume = resume;
    this.retry = retry;
    this.swipingIndicator = swipingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackDownloadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; a non-null parent only supplies LayoutParams, and attachToParent
   * true requires that parent, since addView is called on it.
   */
  @NonNull
  public static FragmentTrackDownloadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_track_download_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackDownloadMoreBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by its id.
    int id;
    // Each failed lookup jumps past the return with id still naming it; lookups run in
    // alphabetical order of the ids.
    missingId: {
      id = R.id.clear;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.pause;
      TextView pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.resume;
      TextView resume = ViewBindings.findChildViewById(rootView, id);
      if (resume == null) {
        break missingId;
      }

      id = R.id.retry;
      TextView retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.swiping_indicator;
      ImageView swipingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (swipingIndicator == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast then requires the root to be a
      // LinearLayout.
      return new FragmentTrackDownloadMoreBinding((LinearLayout) rootView, clear, info, pause,
          resume, retry, swipingIndicator);
    }
    // For example, a missing swiping_indicator leaves id at R.id.swiping_indicator, and the
    // message ends with its package:id/swiping_indicator name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
