/*
 * Holds the views of the variable-terms layout: an accept button, a scroll container and a terms
 * text view. inflate adds the layout's views straight into the given parent and passes that parent
 * to bind, so the parent becomes the root. bind looks up the three children by id and builds the
 * holder only when all of them are found. Otherwise it throws a NullPointerException naming the
 * first one missing.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class ViewFirestoreVariableTermsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final ScrollView scrollTerms;

  @NonNull
  public final TextView terms;

  private ViewFirestoreVariableTermsBinding(@NonNull View rootView, @NonNull Button buttonAccept,
      @NonNull ScrollView scrollTerms, @NonNull TextView terms) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.scrollTerms = scrollTerms;
    this.terms = terms;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFirestoreVariableTermsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind runs its lookups against
    // parent.
    inflater.inflate(R.layout.view_firestore_variable_terms, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFirestoreVariableTermsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_accept;
      Button buttonAccept = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.scrollTerms;
      ScrollView scrollTerms = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollTerms == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      return new ViewFirestoreVariableTermsBinding(rootView, buttonAccept, scrollTerms, terms);
    }
    // Reached only through a break, so id names the first missing view. For example, if
    // button_accept exists but scrollTerms does not, the message names scrollTerms and terms is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
