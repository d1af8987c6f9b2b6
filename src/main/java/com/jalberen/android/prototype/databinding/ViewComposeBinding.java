/*
 * Offers inflate and bind for a layout made of one ComposeView, so view-based code can host
 * Compose content through getRoot.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.jalberen.android.prototype.R;

/**
 * The root of R.layout.view_compose is a single ComposeView; there is no child lookup.
 */
public final class ViewComposeBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  private ViewComposeBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the ComposeView itself as the result. With attachToParent true it is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The explicit null check gives a named exception; a root of any other class throws
    // ClassCastException at this cast.
    return new ViewComposeBinding((ComposeView) rootView);
  }
}
