/*
 * Wraps a layout whose root is itself the options RecyclerView, so bind needs no child search.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalberen.android.prototype.R;

/**
 * Binding for view_firestore_variable_select: the list of a select variable's options.
 */
public final class ViewFirestoreVariableSelectBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView options;

  private ViewFirestoreVariableSelectBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView options) {
    this.rootView = rootView;
    this.options = options;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFirestoreVariableSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are dropped, and there is no attach overload,
    // so whoever adds this view gives it LayoutParams.
    return bind(inflater.inflate(R.layout.view_firestore_variable_select, null, false));
  }

  @NonNull
  public static ViewFirestoreVariableSelectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    RecyclerView options = (RecyclerView) rootView;
    // The same RecyclerView goes in twice, so getRoot() and options are one object; a root of
    // another class throws ClassCastException above.
    return new ViewFirestoreVariableSelectBinding(options, options);
  }
}
