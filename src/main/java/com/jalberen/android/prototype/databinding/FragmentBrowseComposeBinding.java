/*
 * Gives typed access to a layout whose LinearLayout root holds a ComposeView and a
 * ViewConnectionStatus. inflate builds the tree and hands the root to bind. bind checks both ids
 * in order and either builds the holder or throws, naming the first missing id.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.connection.ViewConnectionStatus;

public final class FragmentBrowseComposeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so any other root class fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ViewConnectionStatus connectionStatus;

  private FragmentBrowseComposeBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeView, @NonNull ViewConnectionStatus connectionStatus) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.connectionStatus = connectionStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout's root. The parent, if any,
    // only supplies layout params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_browse_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseComposeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // compose_view is checked before connection_status, so when both are absent only compose_view
    // appears in the error.
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.connection_status;
      ViewConnectionStatus connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      return new FragmentBrowseComposeBinding((LinearLayout) rootView, composeView,
          connectionStatus);
    }
    // The numeric id is turned into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
