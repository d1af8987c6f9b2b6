/*
 * Turns the view_tab_li layout into a typed holder for its ConstraintLayout root, an ImageView and
 * a TextView. Both inflate overloads inflate the layout and pass the root to bind, which looks up
 * each required child by id and throws, naming the first child it cannot find.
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

import com.jalberen.android.prototype.R;

public final class ViewTabLiBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final TextView label;

  private ViewTabLiBinding(ConstraintLayout rootView, ImageView icon, TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static ViewTabLiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTabLiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params while the returned root
    // stays the inflated view; if attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_tab_li, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTabLiBinding bind(@NonNull View rootView) {
    // Tracks the id of the child being looked up so a missing view can be reported by name.
    int id;
    // A missing child breaks out with id still holding that child's id, so the code after the
    // block can report it.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Assumes rootView is the ConstraintLayout root; any other view type throws
      // ClassCastException.
      return new ViewTabLiBinding((ConstraintLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
