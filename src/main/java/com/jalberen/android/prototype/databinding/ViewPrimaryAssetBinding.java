/*
 * Wraps the two buttons, more and play, of a layout whose views are inflated directly into a
 * parent the caller supplies. Because the two-argument inflate attaches to parent, bind is given
 * parent, which becomes the root. bind requires both buttons and throws naming the first one
 * missing.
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

public final class ViewPrimaryAssetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button more;

  @NonNull
  public final Button play;

  private ViewPrimaryAssetBinding(@NonNull View rootView, @NonNull Button more,
      @NonNull Button play) {
    this.rootView = rootView;
    this.more = more;
    this.play = play;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPrimaryAssetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check fails early with the message parent, before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // No detached option exists: the views always join parent, and getRoot later returns parent.
    inflater.inflate(R.layout.view_primary_asset, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPrimaryAssetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.more;
      Button more = (Button) ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.play;
      Button play = (Button) ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      return new ViewPrimaryAssetBinding(rootView, more, play);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
