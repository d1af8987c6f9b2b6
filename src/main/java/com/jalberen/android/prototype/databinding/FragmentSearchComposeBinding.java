/*
 * Inflates or wraps fragment_search_compose and hands out its ComposeView and connection status
 * view, plus the root under the name container. bind looks up compose_view then connection_status
 * and throws naming whichever is missing first; the container is never looked up, since it is the
 * root itself.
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

/**
 * Binding for the search layout: a LinearLayout root (the container) over the connection status
 * view and a ComposeView.
 */
public final class FragmentSearchComposeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ViewConnectionStatus connectionStatus;

  /**
   * Same object as rootView; bind fills both from the one root cast.
   */
  @NonNull
  public final LinearLayout container;

  private FragmentSearchComposeBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeView, @NonNull ViewConnectionStatus connectionStatus,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.connectionStatus = connectionStatus;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root is added to it below when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchComposeBinding bind(@NonNull View rootView) {
    int id;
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

      // The container is the root, so it is cast rather than searched for and can never be
      // reported missing; a root of another class throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new FragmentSearchComposeBinding((LinearLayout) rootView, composeView,
          connectionStatus, container);
    }
    // id still holds the failed lookup: compose_view if the first check broke out, otherwise
    // connection_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
