/*
 * Holds the views of the variable-text layout: a continue button, a Material text field and the
 * layout that wraps it. inflate puts the layout's views directly into the caller's parent and then
 * binds that parent, so getRoot returns the parent rather than a view the layout owns. bind
 * resolves the children in the order of the fields and builds the holder only when every lookup
 * succeeds. If any lookup fails, it throws a NullPointerException whose message is the resource
 * name of the first id that was not found.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ViewFirestoreVariableTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  private ViewFirestoreVariableTextBinding(@NonNull View rootView, @NonNull Button buttonContinue,
      @NonNull TextInputEditText input, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.input = input;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFirestoreVariableTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checking explicitly makes a null parent fail with the message parent before the inflater
    // runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the views to parent and returns nothing used here, so bind must be given parent
    // itself.
    inflater.inflate(R.layout.view_firestore_variable_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFirestoreVariableTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_continue;
      Button buttonContinue = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.input;
      // Each cast requires the layout to declare that widget class under the id. A different class
      // fails with ClassCastException, not with the missing-view exception below.
      TextInputEditText input = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      return new ViewFirestoreVariableTextBinding(rootView, buttonContinue, input, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
