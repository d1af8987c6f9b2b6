/*
 * Inflates or wraps activity_tabs and exposes four required views under a LinearLayout root: the
 * bottom navigation, the fragment container, the small player and a ComposeView. inflate hands the
 * root to bind, which looks the ids up in the order bottom_nav, nav_host, small_player,
 * upgrade_bar and builds the binding only once all four are found.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.player.ViewPlayerSmall;
import com.jalberen.android.prototype.tabActivity.CustomBottomNavigationView;

/**
 * Typed references to the id-bearing children of activity_tabs (the offline banner is looked up by
 * id). Every view is required, so bind throws instead of leaving a field null.
 */
public final class ActivityTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomBottomNavigationView bottomNav;

  @NonNull
  public final FragmentContainerView navHost;

  /**
   * ViewPlayerSmall is a view type of this app; the layout must declare it under small_player for
   * the cast in bind to hold.
   */
  @NonNull
  public final ViewPlayerSmall smallPlayer;

  @NonNull
  public final ComposeView upgradeBar;

  private ActivityTabsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomBottomNavigationView bottomNav, @NonNull FragmentContainerView navHost,
      @NonNull ViewPlayerSmall smallPlayer, @NonNull ComposeView upgradeBar) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.navHost = navHost;
    this.smallPlayer = smallPlayer;
    this.upgradeBar = upgradeBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate against parent without attaching, so parent's layout params apply to the root, then
    // attach explicitly; a null parent is allowed only while attachToParent is false.
    View root = inflater.inflate(R.layout.activity_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabsBinding bind(@NonNull View rootView) {
    int id;
    // Checks stop at the first null: if small_player is absent, upgrade_bar is never looked up and
    // the exception names small_player.
    missingId: {
      id = R.id.bottom_nav;
      CustomBottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.nav_host;
      FragmentContainerView navHost = ViewBindings.findChildViewById(rootView, id);
      if (navHost == null) {
        break missingId;
      }

      id = R.id.small_player;
      ViewPlayerSmall smallPlayer = ViewBindings.findChildViewById(rootView, id);
      if (smallPlayer == null) {
        break missingId;
      }

      id = R.id.upgrade_bar;
      ComposeView upgradeBar = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBar == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout and throws ClassCastException otherwise.
      return new ActivityTabsBinding((LinearLayout) rootView, bottomNav, navHost, smallPlayer,
          upgradeBar);
    }
    // Builds the message from the id's full resource name, e.g. one ending in id/upgrade_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
