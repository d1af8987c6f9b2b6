/*
 * Gives typed access to a view inflated elsewhere; only bind exists here, so callers inflate the
 * layout themselves.
 */
package com.jalberen.android.prototype.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for R.layout.li_no_internet: its root is a single TextView; there is no child lookup.
 */
public final class LiNoInternetBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LiNoInternetBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LiNoInternetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that isn't a TextView throws ClassCastException here rather than the null check's
    // exception.
    return new LiNoInternetBinding((TextView) rootView);
  }
}
