/*
 * Wraps item_firestore_variable, whose root is a single TextView; only the three-argument inflate
 * exists, so the caller chooses the parent and whether to attach.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalberen.android.prototype.R;

/**
 * Binding for item_firestore_variable: one option of a select variable, its label the whole row.
 */
public final class ItemFirestoreVariableBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView label;

  private ItemFirestoreVariableBinding(@NonNull TextView rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFirestoreVariableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_firestore_variable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFirestoreVariableBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the label, so no lookup runs and nothing can be missing; a root of another class
    // fails this cast with ClassCastException.
    TextView label = (TextView) rootView;
    // rootView and label receive the same TextView.
    return new ItemFirestoreVariableBinding(label, label);
  }
}
