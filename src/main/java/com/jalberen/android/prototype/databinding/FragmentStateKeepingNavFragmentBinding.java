/*
 * Wraps the FrameLayout root of the fragment_state_keeping_nav_fragment layout and exposes no
 * child views, only that root through getRoot. Both inflate methods inflate the layout and pass it
 * to bind, which casts it.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalberen.android.prototype.R;

public final class FragmentStateKeepingNavFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentStateKeepingNavFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStateKeepingNavFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStateKeepingNavFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_state_keeping_nav_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStateKeepingNavFragmentBinding bind(@NonNull View rootView) {
    // No id lookups happen here, so this explicit check is the only guard. The cast below also
    // requires the root to be a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentStateKeepingNavFragmentBinding((FrameLayout) rootView);
  }
}
