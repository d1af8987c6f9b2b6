/*
 * Holds typed references to the views of the age-gate layout, whose root is a ConstraintLayout.
 * inflate builds R.layout.activity_age_gate and passes the root to bind. bind looks up nine child
 * views by id and constructs the binding only when every one of them is found. A missing view ends
 * in a NullPointerException naming that view's resource, so a layout edit that drops an id fails
 * at bind time. getRoot returns the same root view that bind was given.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityAgeGateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView getStartedButton;

  @NonNull
  public final LinearLayout numberContainer;

  /**
   * NumberPicker here is the class from the imported numberpicker package, not
   * android.widget.NumberPicker; the layout holds four of them as number_picker0 to
   * number_picker3, and bind requires all four.
   */
  @NonNull
  public final NumberPicker numberPicker0;

  @NonNull
  public final NumberPicker numberPicker1;

  @NonNull
  public final NumberPicker numberPicker2;

  @NonNull
  public final NumberPicker numberPicker3;

  @NonNull
  public final TextView textView;

  private ActivityAgeGateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull TextView cancelButton,
      @NonNull TextView getStartedButton, @NonNull LinearLayout numberContainer,
      @NonNull NumberPicker numberPicker0, @NonNull NumberPicker numberPicker1,
      @NonNull NumberPicker numberPicker2, @NonNull NumberPicker numberPicker3,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.cancelButton = cancelButton;
    this.getStartedButton = getStartedButton;
    this.numberContainer = numberContainer;
    this.numberPicker0 = numberPicker0;
    this.numberPicker1 = numberPicker1;
    this.numberPicker2 = numberPicker2;
    this.numberPicker3 = numberPicker3;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgeGateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes get no LayoutParams from a container; to
    // inflate against a container, use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgeGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent only supplies LayoutParams and the addView
    // below does the attaching; with attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_age_gate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgeGateBinding bind(@NonNull View rootView) {
    // Each lookup leaves the label on a missing view, so id names the view that was not found.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing the exception names the
      // first of them in this sequence: background_image, then cancel_button, and so on.
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.get_started_button;
      TextView getStartedButton = ViewBindings.findChildViewById(rootView, id);
      if (getStartedButton == null) {
        break missingId;
      }

      id = R.id.number_container;
      LinearLayout numberContainer = ViewBindings.findChildViewById(rootView, id);
      if (numberContainer == null) {
        break missingId;
      }

      id = R.id.number_picker0;
      NumberPicker numberPicker0 = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker0 == null) {
        break missingId;
      }

      id = R.id.number_picker1;
      NumberPicker numberPicker1 = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker1 == null) {
        break missingId;
      }

      id = R.id.number_picker2;
      NumberPicker numberPicker2 = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker2 == null) {
        break missingId;
      }

      id = R.id.number_picker3;
      NumberPicker numberPicker3 = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker3 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; bind on any other root view
      // throws a ClassCastException here, after all children have been found.
      return new ActivityAgeGateBinding((ConstraintLayout) rootView, backgroundImage, cancelButton,
          getStartedButton, numberContainer, numberPicker0, numberPicker1, numberPicker2,
          numberPicker3, textView);
    }
    // Reached only through a break; getResourceName turns the int id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
