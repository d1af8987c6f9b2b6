/*
 * Binds the views of the activity_firestore_variable layout, whose root is a LinearLayout. inflate
 * creates the views and calls bind. bind looks up five children by id and stops with a
 * NullPointerException naming the first one that is absent. The sixth field, scrollView, is not
 * looked up by id: it is the root view itself, so rootView and scrollView always refer to the same
 * LinearLayout.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class ActivityFirestoreVariableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView heading;

  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  /**
   * No id is checked for this field, so no missing-view error can name it.
   */
  @NonNull
  public final LinearLayout scrollView;

  private ActivityFirestoreVariableBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull TextView heading, @NonNull LinearLayout holder,
      @NonNull ImageView logo, @NonNull TextView message, @NonNull LinearLayout scrollView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.heading = heading;
    this.holder = holder;
    this.logo = logo;
    this.message = message;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirestoreVariableBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root has no container LayoutParams until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirestoreVariableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_firestore_variable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirestoreVariableBinding bind(@NonNull View rootView) {
    // Each lookup leaves the label on a missing view, so id names the view that was not found.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root itself serves as scrollView, so no id lookup or null check is needed; the cast
      // throws a ClassCastException if the root is not a LinearLayout.
      LinearLayout scrollView = (LinearLayout) rootView;

      return new ActivityFirestoreVariableBinding((LinearLayout) rootView, cancelBtn, heading,
          holder, logo, message, scrollView);
    }
    // Reached only via break missingId, with id holding the lookup that failed; for example, it is
    // R.id.logo if cancel_btn, heading and holder were found but logo was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
