/*
 * Inflates or wraps activity_sample and exposes its bottom navigation view and fragment container
 * under a LinearLayout root. The two inflate overloads differ only in parent and attachment, and
 * both end in bind, where the lookups and the root cast happen.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.tabActivity.CustomBottomNavigationView;

/**
 * Typed references to the id-bearing children of activity_sample. Every view is required, so bind
 * throws instead of leaving a field null.
 */
public final class ActivitySampleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomBottomNavigationView bottomNav;

  @NonNull
  public final FragmentContainerView navHostContainer;

  private ActivitySampleBinding(@NonNull LinearLayout rootView,
      @NonNull CustomBottomNavigationView bottomNav,
      @NonNull FragmentContainerView navHostContainer) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.navHostContainer = navHostContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for layout params, then added by hand when asked; with
    // attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySampleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it names the view not found, e.g. a
    // layout without nav_host_container reports that id after bottom_nav succeeds.
    missingId: {
      id = R.id.bottom_nav;
      CustomBottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.nav_host_container;
      FragmentContainerView navHostContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHostContainer == null) {
        break missingId;
      }

      return new ActivitySampleBinding((LinearLayout) rootView, bottomNav, navHostContainer);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
