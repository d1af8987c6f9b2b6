/*
 * Turns the asset options layout into typed view references: a scrolling root, a title, and
 * several container, icon and label groups, two of which also hold a TouchDisabledSwitch. inflate
 * builds the view tree and passes its root to bind. bind looks up every required child by id, in a
 * fixed order, and either returns a holder or throws, naming the first id it could not find. The
 * constructor is private, so every instance comes from bind with all fields set, and callers read
 * the views through the public final fields and getRoot.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.util.TouchDisabledSwitch;

public final class FragmentAssetOptionsBinding implements ViewBinding {
  /**
   * The inflated top-level view, returned by getRoot. bind casts the given view to
   * NestedScrollView, so a layout whose root is another class fails with ClassCastException before
   * any holder exists.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout addToCollectionContainer;

  @NonNull
  public final ImageView addToCollectionIcon;

  @NonNull
  public final TextView addToCollectionLabel;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Refers to the same object as rootView: bind takes it from the root itself and never looks it
   * up by id, so it cannot be reported missing.
   */
  @NonNull
  public final NestedScrollView contentScroller;

  @NonNull
  public final LinearLayout queueContainer;

  @NonNull
  public final ImageView queueIcon;

  @NonNull
  public final TextView queueLabel;

  @NonNull
  public final LinearLayout saveForOfflineContainer;

  @NonNull
  public final ImageView saveForOfflineIcon;

  /**
   * Comes from the project's own TouchDisabledSwitch class; bind only requires a view of this type
   * under save_for_offline_indicator.
   */
  @NonNull
  public final TouchDisabledSwitch saveForOfflineIndicator;

  @NonNull
  public final TextView saveForOfflineLabel;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout togglePlayedContainer;

  @NonNull
  public final ImageView togglePlayedIcon;

  @NonNull
  public final TouchDisabledSwitch togglePlayedIndicator;

  @NonNull
  public final TextView togglePlayedLabel;

  private FragmentAssetOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout addToCollectionContainer, @NonNull ImageView addToCollectionIcon,
      @NonNull TextView addToCollectionLabel, @NonNull ConstraintLayout container,
      @NonNull NestedScrollView contentScroller, @NonNull LinearLayout queueContainer,
      @NonNull ImageView queueIcon, @NonNull TextView queueLabel,
      @NonNull LinearLayout saveForOfflineContainer, @NonNull ImageView saveForOfflineIcon,
      @NonNull TouchDisabledSwitch saveForOfflineIndicator,
      @NonNull TextView saveForOfflineLabel, @NonNull TextView title,
      @NonNull LinearLayout togglePlayedContainer, @NonNull ImageView togglePlayedIcon,
      @NonNull TouchDisabledSwitch togglePlayedIndicator, @NonNull TextView togglePlayedLabel) {
    this.rootView = rootView;
    this.addToCollectionContainer = addToCollectionContainer;
    this.addToCollectionIcon = addToCollectionIcon;
    this.addToCollectionLabel = addToCollectionLabel;
    this.container = container;
    this.contentScroller = contentScroller;
    this.queueContainer = queueContainer;
    this.queueIcon = queueIcon;
    this.queueLabel = queueLabel;
    this.saveForOfflineContainer = saveForOfflineContainer;
    this.saveForOfflineIcon = saveForOfflineIcon;
    this.saveForOfflineIndicator = saveForOfflineIndicator;
    this.saveForOfflineLabel = saveForOfflineLabel;
    this.title = title;
    this.togglePlayedContainer = togglePlayedContainer;
    this.togglePlayedIcon = togglePlayedIcon;
    this.togglePlayedIndicator = togglePlayedIndicator;
    this.togglePlayedLabel = togglePlayedLabel;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent,
    // and any layout_ attributes on the root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. The parent, when present, only supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_asset_options, parent, false);
    if (attachToParent) {
      // Callers passing true must also pass a parent, because addView is called on it directly.
      parent.addView(root);
    }
    // bind runs after attaching, so if a lookup fails the view is already in the parent when the
    // exception leaves.
    return bind(root);
  }

  @NonNull
  public static FragmentAssetOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break carries the id of the view that came back null. For
    // example, if queue_icon is absent but every earlier view exists, the error names queue_icon,
    // and later views such as title are never checked.
    missingId: {
      id = R.id.add_to_collection_container;
      // findChildViewById searches the root's descendants and its result is cast to the declared
      // type. A view with the right id but another class throws ClassCastException instead of
      // taking the missing-id path.
      LinearLayout addToCollectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (addToCollectionContainer == null) {
        break missingId;
      }

      id = R.id.add_to_collection_icon;
      ImageView addToCollectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (addToCollectionIcon == null) {
        break missingId;
      }

      id = R.id.add_to_collection_label;
      TextView addToCollectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (addToCollectionLabel == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No id check here: the root itself serves as the scroller, so this cast needs the root to
      // be a NestedScrollView.
      NestedScrollView contentScroller = (NestedScrollView) rootView;

      id = R.id.queue_container;
      LinearLayout queueContainer = ViewBindings.findChildViewById(rootView, id);
      if (queueContainer == null) {
        break missingId;
      }

      id = R.id.queue_icon;
      ImageView queueIcon = ViewBindings.findChildViewById(rootView, id);
      if (queueIcon == null) {
        break missingId;
      }

      id = R.id.queue_label;
      TextView queueLabel = ViewBindings.findChildViewById(rootView, id);
      if (queueLabel == null) {
        break missingId;
      }

      id = R.id.save_for_offline_container;
      LinearLayout saveForOfflineContainer = ViewBindings.findChildViewById(rootView, id);
      if (saveForOfflineContainer == null) {
        break missingId;
      }

      id = R.id.save_for_offline_icon;
      ImageView saveForOfflineIcon = ViewBindings.findChildViewById(rootView, id);
      if (saveForOfflineIcon == null) {
        break missingId;
      }

      id = R.id.save_for_offline_indicator;
      TouchDisabledSwitch saveForOfflineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (saveForOfflineIndicator == null) {
        break missingId;
      }

      id = R.id.save_for_offline_label;
      TextView saveForOfflineLabel = ViewBindings.findChildViewById(rootView, id);
      if (saveForOfflineLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle_played_container;
      LinearLayout togglePlayedContainer = ViewBindings.findChildViewById(rootView, id);
      if (togglePlayedContainer == null) {
        break missingId;
      }

      id = R.id.toggle_played_icon;
      ImageView togglePlayedIcon = ViewBindings.findChildViewById(rootView, id);
      if (togglePlayedIcon == null) {
        break missingId;
      }

      id = R.id.toggle_played_indicator;
      TouchDisabledSwitch togglePlayedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (togglePlayedIndicator == null) {
        break missingId;
      }

      id = R.id.toggle_played_label;
      TextView togglePlayedLabel = ViewBindings.findChildViewById(rootView, id);
      if (togglePlayedLabel == null) {
        break missingId;
      }

      // The root is cast again and stored both as rootView and as contentScroller.
      return new FragmentAssetOptionsBinding((NestedScrollView) rootView,
          addToCollectionContainer, addToCollectionIcon, addToCollectionLabel, container,
          contentScroller, queueContainer, queueIcon, queueLabel, saveForOfflineContainer,
          saveForOfflineIcon, saveForOfflineIndicator, saveForOfflineLabel, title,
          togglePlayedContainer, togglePlayedIcon, togglePlayedIndicator, togglePlayedLabel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the lookups stop at the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
