/*
 * Inflates or wraps item_font and holds its LinearLayout root, once more as container, with the
 * ImageViews image_font and check. bind looks up image_font then check and builds the binding only
 * if both exist.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

/**
 * Views of item_font; every lookup must succeed, or bind throws naming the first missing id.
 */
public final class ItemFontBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView; bind casts the root twice rather than looking the container
   * up.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imageFont;

  @NonNull
  public final ImageView check;

  private ItemFontBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageView imageFont, @NonNull ImageView check) {
    this.rootView = rootView;
    this.container = container;
    this.imageFont = imageFont;
    this.check = check;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent to get layout params from it, then attached below only if asked; a null
    // parent must come with attachToParent false.
    View root = inflater.inflate(R.layout.item_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFontBinding bind(@NonNull View rootView) {
    int id;
    // A missing image_font stops the checks before check is tried, and the message names
    // image_font.
    missingId: {
      id = R.id.image_font;
      ImageView imageFont = ViewBindings.findChildViewById(rootView, id);
      if (imageFont == null) {
        break missingId;
      }

      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // Both root casts throw ClassCastException if the root of item_font is not a LinearLayout.
      return new ItemFontBinding((LinearLayout) rootView, (LinearLayout) rootView, imageFont, check);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
