/*
 * Inflates or wraps item_list_navigation and holds its four TextViews date, note, page and title
 * under a LinearLayout root. Both inflate overloads call bind, which searches for the four ids in
 * that order and returns the binding only when every one is found.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

/**
 * Views of item_list_navigation; every lookup must succeed, or bind throws naming the first missing id.
 */
public final class ItemListNavigationBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView page;

  @NonNull
  public final TextView title;

  private ItemListNavigationBinding(@NonNull LinearLayout rootView, @NonNull TextView date, @NonNull TextView note, @NonNull TextView page, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.note = note;
    this.page = page;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params even when not attaching; when attachToParent is true the
    // root is added to parent, so parent cannot be null then.
    View root = inflater.inflate(R.layout.item_list_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListNavigationBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id is the lookup that failed: with note and title both absent, date succeeds,
    // note fails and the message names note, title never being tried.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.page;
      TextView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of a class other than LinearLayout throws ClassCastException here.
      return new ItemListNavigationBinding((LinearLayout) rootView, date, note, page, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
