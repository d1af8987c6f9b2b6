/*
 * Wraps a layout whose root is itself a RecyclerView, so bind does no id lookups: it rejects null
 * and casts the root. inflate creates the view detached, using parent's layout parameters, and
 * adds it to parent only when attachToParent is true.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalberen.android.prototype.R;

public final class ViewRecyclerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private ViewRecyclerBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecyclerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a RecyclerView throws ClassCastException here. No adapter or layout
    // manager is set by this class.
    return new ViewRecyclerBinding((RecyclerView) rootView);
  }
}
