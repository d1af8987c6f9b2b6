/*
 * Gives typed access to a layout whose ConstraintLayout root holds three ComposeView hosts.
 * inflate builds the tree and hands its root to bind. bind looks up compose_view, list and
 * toolbar_compose in that order, then either returns a holder with all three set or throws, naming
 * the first id it could not find.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class FragmentFollowedTracksComposeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to ConstraintLayout, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ComposeView list;

  @NonNull
  public final ComposeView toolbarCompose;

  /**
   * Private, so bind is the only source of instances, and it calls this only after all three
   * lookups succeed.
   */
  private FragmentFollowedTracksComposeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull ComposeView list,
      @NonNull ComposeView toolbarCompose) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.list = list;
    this.toolbarCompose = toolbarCompose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFollowedTracksComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFollowedTracksComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root. The parent, when given,
    // only supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_followed_tracks_compose, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFollowedTracksComposeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If list and toolbar_compose are both missing, the break happens at list, so only list is
    // reported.
    missingId: {
      id = R.id.compose_view;
      // The search covers the root's descendants, and a match of another view class throws
      // ClassCastException instead of taking the missing-id path.
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.list;
      ComposeView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar_compose;
      ComposeView toolbarCompose = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCompose == null) {
        break missingId;
      }

      return new FragmentFollowedTracksComposeBinding((ConstraintLayout) rootView, composeView,
          list, toolbarCompose);
    }
    // getResourceName turns the id left over from the failed step into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
