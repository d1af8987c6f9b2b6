/*
 * Gives typed access to the feed layout: a ConstraintLayout root with several ComposeView hosts, a
 * connection status view, a Space and an included section. That section is wrapped in a
 * LiNoInternetBinding instead of being exposed as a raw view. inflate builds the tree and hands
 * the root to bind. bind checks each id in order, binds the included section as soon as it is
 * found, and either builds the holder or throws, naming the first missing id.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.connection.ViewConnectionStatus;

public final class FragmentFeedComposeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to ConstraintLayout, so the layout root must be
   * of that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ViewConnectionStatus connectionStatus;

  @NonNull
  public final Space filterPadding;

  @NonNull
  public final ComposeView filtersContainer;

  @NonNull
  public final ComposeView list;

  /**
   * A nested binding rather than a view: the included section's own children are reached through
   * this object, and its root comes from the view found under the offline id.
   */
  @NonNull
  public final LiNoInternetBinding offline;

  @NonNull
  public final ComposeView toolbarCompose;

  private FragmentFeedComposeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull ViewConnectionStatus connectionStatus,
      @NonNull Space filterPadding, @NonNull ComposeView filtersContainer,
      @NonNull ComposeView list, @NonNull LiNoInternetBinding offline,
      @NonNull ComposeView toolbarCompose) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.connectionStatus = connectionStatus;
    this.filterPadding = filterPadding;
    this.filtersContainer = filtersContainer;
    this.list = list;
    this.offline = offline;
    this.toolbarCompose = toolbarCompose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's own root. The parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_feed_compose, parent, false);
    if (attachToParent) {
      // Calls addView on the parent directly, so a true flag needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedComposeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of checks decides which id is reported: for example, if filter_padding and list
    // are both missing, the message names filter_padding.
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

      id = R.id.filter_padding;
      Space filterPadding = ViewBindings.findChildViewById(rootView, id);
      if (filterPadding == null) {
        break missingId;
      }

      id = R.id.filters_container;
      ComposeView filtersContainer = ViewBindings.findChildViewById(rootView, id);
      if (filtersContainer == null) {
        break missingId;
      }

      id = R.id.list;
      ComposeView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.offline;
      // Looked up as a plain View because it is handed to LiNoInternetBinding.bind, which produces
      // the nested binding.
      View offline = ViewBindings.findChildViewById(rootView, id);
      if (offline == null) {
        break missingId;
      }
      // Runs outside the missing-id path, so any exception from the nested bind leaves this method
      // unchanged. It also runs before toolbar_compose is checked, so such a failure hides a
      // missing toolbar.
      LiNoInternetBinding binding_offline = LiNoInternetBinding.bind(offline);

      id = R.id.toolbar_compose;
      ComposeView toolbarCompose = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCompose == null) {
        break missingId;
      }

      // The nested binding is stored in place of the raw view found under the offline id.
      return new FragmentFeedComposeBinding((ConstraintLayout) rootView, composeView,
          connectionStatus, filterPadding, filtersContainer, list, binding_offline, toolbarCompose);
    }
    // Converts the integer id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
