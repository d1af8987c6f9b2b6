/*
 * Gives typed references to eight required views of the fragment_subtabs layout: a floating
 * button, a connection indicator, a title, two top actions, a top bar, a ViewCenteredTabBar and a
 * ViewPager2. Inflation runs through inflate into bind, which finds each view by id below the
 * root. It builds the object only when all eight exist; otherwise it throws an exception naming
 * the first missing id. All fields are final and non-null for the object's whole life.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.connection.ViewConnectionStatus;
import com.jalberen.android.prototype.queue.ViewCenteredTabBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentSubtabsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Material FloatingActionButton, exposed with its full type so its show and hide methods are
   * usable without a cast.
   */
  @NonNull
  public final FloatingActionButton clearFab;

  @NonNull
  public final ViewConnectionStatus connectionStatus;

  @NonNull
  public final TextView tabTitle;

  @NonNull
  public final ImageView topActionLeft;

  @NonNull
  public final ImageView topActionRight;

  @NonNull
  public final View topBar;

  /**
   * The app's own tab bar type, found by an unchecked generic cast; a different class under
   * top_tab_bar would throw ClassCastException in bind.
   */
  @NonNull
  public final ViewCenteredTabBar topTabBar;

  /**
   * A ViewPager2 shows no pages until an adapter is set on it.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private FragmentSubtabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton clearFab, @NonNull ViewConnectionStatus connectionStatus,
      @NonNull TextView tabTitle, @NonNull ImageView topActionLeft,
      @NonNull ImageView topActionRight, @NonNull View topBar,
      @NonNull ViewCenteredTabBar topTabBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clearFab = clearFab;
    this.connectionStatus = connectionStatus;
    this.tabTitle = tabTitle;
    this.topActionLeft = topActionLeft;
    this.topActionRight = topActionRight;
    this.topBar = topBar;
    this.topTabBar = topTabBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubtabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never attaches during inflation; a non-null parent only shapes LayoutParams, and
   * attachToParent true needs that parent to add the view.
   */
  @NonNull
  public static FragmentSubtabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subtabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubtabsBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks out here with id naming it; the lookups run in alphabetical order of
    // the ids.
    missingId: {
      id = R.id.clear_fab;
      FloatingActionButton clearFab = ViewBindings.findChildViewById(rootView, id);
      if (clearFab == null) {
        break missingId;
      }

      id = R.id.connection_status;
      ViewConnectionStatus connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.top_action_left;
      ImageView topActionLeft = ViewBindings.findChildViewById(rootView, id);
      if (topActionLeft == null) {
        break missingId;
      }

      id = R.id.top_action_right;
      ImageView topActionRight = ViewBindings.findChildViewById(rootView, id);
      if (topActionRight == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_tab_bar;
      ViewCenteredTabBar topTabBar = ViewBindings.findChildViewById(rootView, id);
      if (topTabBar == null) {
        break missingId;
      }

      // This id is spelled viewPager, unlike the snake_case ids above, so the layout must use
      // exactly that name.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast still needs the layout's root to be a ConstraintLayout.
      return new FragmentSubtabsBinding((ConstraintLayout) rootView, clearFab, connectionStatus,
          tabTitle, topActionLeft, topActionRight, topBar, topTabBar, viewPager);
    }
    // For example, if tab_title is absent, id holds R.id.tab_title, and the message ends with the
    // name in package:id/tab_title form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
