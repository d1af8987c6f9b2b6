/*
 * Gives typed references to the three required views of the fragment_tags_tab layout: a
 * ComposeView, a RecyclerView and a subtitle TextView. inflate inflates the layout and calls bind,
 * which finds each view by id below the root. It builds the object only when all three exist, so
 * the fields are never null.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class FragmentTagsTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ComposeView draws nothing until Compose content is set on it.
   */
  @NonNull
  public final ComposeView empty;

  /**
   * Lays out no items until it has a LayoutManager and an adapter.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView subtitle;

  private FragmentTagsTabBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeView empty,
      @NonNull RecyclerView list, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tags_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagsTabBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by its id.
    int id;
    // Lookups go in alphabetical order of the ids, so with several views missing, only the first
    // in that order is named.
    missingId: {
      id = R.id.empty;
      ComposeView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentTagsTabBinding((ConstraintLayout) rootView, empty, list, subtitle);
    }
    // For example, a missing list view leaves id at R.id.list, and the message ends with its name
    // in package:id/list form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
