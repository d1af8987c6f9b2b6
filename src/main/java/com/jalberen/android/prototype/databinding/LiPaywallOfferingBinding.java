/*
 * Gives an offering list item typed access to its heading and its nested packages list. inflate
 * passes the inflated root to bind, which looks up both children and fails at the first one
 * absent. There is no parent-less inflate, so callers always pass a parent argument, which may be
 * null only with attachToParent false.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

/**
 * Binding for li_paywall_offering: an offering's heading above the list of its packages.
 */
public final class LiPaywallOfferingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final RecyclerView packages;

  private LiPaywallOfferingBinding(@NonNull LinearLayout rootView, @NonNull TextView heading,
      @NonNull RecyclerView packages) {
    this.rootView = rootView;
    this.heading = heading;
    this.packages = packages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiPaywallOfferingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the item's own root as the result. The parent only supplies
    // LayoutParams, and addView below attaches the item when asked.
    View root = inflater.inflate(R.layout.li_paywall_offering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiPaywallOfferingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.packages;
      RecyclerView packages = ViewBindings.findChildViewById(rootView, id);
      if (packages == null) {
        break missingId;
      }

      // Both views were found; the root must itself be a LinearLayout or the cast throws
      // ClassCastException.
      return new LiPaywallOfferingBinding((LinearLayout) rootView, heading, packages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
