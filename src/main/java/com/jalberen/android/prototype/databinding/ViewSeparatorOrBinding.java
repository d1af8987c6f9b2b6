/*
 * Wraps a layout whose root is a LinearLayout, exposed both as the root and as the separatorOr
 * field. bind performs no lookup; it only checks for null and casts. inflate creates the view
 * detached and attaches it to parent only on request.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalberen.android.prototype.R;

public final class ViewSeparatorOrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, not a child: bind assigns the cast root to both fields.
   */
  @NonNull
  public final LinearLayout separatorOr;

  private ViewSeparatorOrBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout separatorOr) {
    this.rootView = rootView;
    this.separatorOr = separatorOr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeparatorOrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeparatorOrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_separator_or, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeparatorOrBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout separatorOr = (LinearLayout) rootView;
    return new ViewSeparatorOrBinding((LinearLayout) rootView, separatorOr);
  }
}
