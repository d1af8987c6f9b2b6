/*
 * Gives typed, ready-made references to the views of the fragment_settings layout so callers need
 * no repeated id lookups. Either inflate method inflates that layout and hands the root to bind.
 * bind finds each of the thirty-one required child views by id and passes them, with the root, to
 * the private constructor. Every field is therefore non-null once an object exists. A layout
 * lacking any one of those views fails with an exception naming its id rather than yielding a
 * partial binding.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;
import com.jalberen.android.prototype.connection.ViewConnectionStatus;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The inflated root, handed out only through getRoot; bind casts it to ConstraintLayout, so the
   * layout's top element has to be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrow;

  /**
   * A ComposeView hosts Jetpack Compose content inside this classic view tree and draws nothing
   * until content is set on it.
   */
  @NonNull
  public final ComposeView composeView;

  /**
   * The lookup for this field is an unchecked generic cast, so if the element with id
   * connection_status were not a ViewConnectionStatus, the assignment in bind would throw
   * ClassCastException.
   */
  @NonNull
  public final ViewConnectionStatus connectionStatus;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView expiryLabel;

  /**
   * Exposed only as View, so anything beyond View methods needs a cast by the caller; the same
   * holds for the other plain View fields.
   */
  @NonNull
  public final View expiryStatus;

  @NonNull
  public final TextView expiryValue;

  @NonNull
  public final TextView info;

  @NonNull
  public final View logOut;

  @NonNull
  public final TextView logOutLabel;

  @NonNull
  public final ImageView manageSubDecor;

  @NonNull
  public final TextView manageSubLabel;

  @NonNull
  public final View manageSubscription;

  @NonNull
  public final ComposeView profileVariables;

  @NonNull
  public final View refreshAuthPermissions;

  @NonNull
  public final TextView refreshAuthPermissionsLabel;

  @NonNull
  public final TextView refreshAuthPermissionsValue;

  /**
   * A NestedScrollView accepts at most one direct child, which matters when editing what sits
   * inside it.
   */
  @NonNull
  public final NestedScrollView scrollable;

  /**
   * A RecyclerView lays out no items until a LayoutManager and an adapter are attached to it.
   */
  @NonNull
  public final RecyclerView settings;

  @NonNull
  public final View subStatus;

  @NonNull
  public final TextView subscriptionLabel;

  @NonNull
  public final TextView subscriptionValue;

  @NonNull
  public final View termsOfService;

  @NonNull
  public final ImageView termsOfServiceDecor;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topBar;

  @NonNull
  public final TextView tosLabel;

  @NonNull
  public final View upgrade;

  @NonNull
  public final ImageView upgradeArrow;

  @NonNull
  public final TextView upgradeLabel;

  @NonNull
  public final ComposeView upgradeSubscription;

  /**
   * Only bind calls this, and only after every lookup succeeded, which is what lets all parameters
   * be NonNull. Many arguments share a type, so swapping two TextViews in the call would still
   * compile but wire the wrong views to fields.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backArrow,
      @NonNull ComposeView composeView, @NonNull ViewConnectionStatus connectionStatus,
      @NonNull TextView emailLabel, @NonNull TextView expiryLabel, @NonNull View expiryStatus,
      @NonNull TextView expiryValue, @NonNull TextView info, @NonNull View logOut,
      @NonNull TextView logOutLabel, @NonNull ImageView manageSubDecor,
      @NonNull TextView manageSubLabel, @NonNull View manageSubscription,
      @NonNull ComposeView profileVariables, @NonNull View refreshAuthPermissions,
      @NonNull TextView refreshAuthPermissionsLabel, @NonNull TextView refreshAuthPermissionsValue,
      @NonNull NestedScrollView scrollable, @NonNull RecyclerView settings, @NonNull View subStatus,
      @NonNull TextView subscriptionLabel, @NonNull TextView subscriptionValue,
      @NonNull View termsOfService, @NonNull ImageView termsOfServiceDecor, @NonNull TextView title,
      @NonNull View topBar, @NonNull TextView tosLabel, @NonNull View upgrade,
      @NonNull ImageView upgradeArrow, @NonNull TextView upgradeLabel,
      @NonNull ComposeView upgradeSubscription) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.composeView = composeView;
    this.connectionStatus = connectionStatus;
    this.emailLabel = emailLabel;
    this.expiryLabel = expiryLabel;
    this.expiryStatus = expiryStatus;
    this.expiryValue = expiryValue;
    this.info = info;
    this.logOut = logOut;
    this.logOutLabel = logOutLabel;
    this.manageSubDecor = manageSubDecor;
    this.manageSubLabel = manageSubLabel;
    this.manageSubscription = manageSubscription;
    this.profileVariables = profileVariables;
    this.refreshAuthPermissions = refreshAuthPermissions;
    this.refreshAuthPermissionsLabel = refreshAuthPermissionsLabel;
    this.refreshAuthPermissionsValue = refreshAuthPermissionsValue;
    this.scrollable = scrollable;
    this.settings = settings;
    this.subStatus = subStatus;
    this.subscriptionLabel = subscriptionLabel;
    this.subscriptionValue = subscriptionValue;
    this.termsOfService = termsOfService;
    this.termsOfServiceDecor = termsOfServiceDecor;
    this.title = title;
    this.topBar = topBar;
    this.tosLabel = tosLabel;
    this.upgrade = upgrade;
    this.upgradeArrow = upgradeArrow;
    this.upgradeLabel = upgradeLabel;
    this.upgradeSubscription = upgradeSubscription;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get layout methods
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot turn the root's layout attributes into LayoutParams; the
   * container that later adds the view supplies its own.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; a non-null parent only serves to build matching
   * LayoutParams. With attachToParent true, the view is added afterwards, so parent must then be
   * non-null.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach happens before bind, so if a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated hierarchy, not only one from inflate. The result either has
   * every field filled or is never returned.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by its id.
    int id;
    // Every failed lookup breaks out of this block with id still holding the id just tried. The
    // block ends in a return, so code after it runs only after a break.
    missingId: {
      // Lookups follow alphabetical order of the ids, so when several views are missing, only the
      // alphabetically first is reported.
      id = R.id.back_arrow;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no view carries the id.
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.connection_status;
      ViewConnectionStatus connectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatus == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.expiry_label;
      TextView expiryLabel = ViewBindings.findChildViewById(rootView, id);
      if (expiryLabel == null) {
        break missingId;
      }

      id = R.id.expiry_status;
      View expiryStatus = ViewBindings.findChildViewById(rootView, id);
      if (expiryStatus == null) {
        break missingId;
      }

      id = R.id.expiry_value;
      TextView expiryValue = ViewBindings.findChildViewById(rootView, id);
      if (expiryValue == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.log_out;
      View logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      id = R.id.log_out_label;
      TextView logOutLabel = ViewBindings.findChildViewById(rootView, id);
      if (logOutLabel == null) {
        break missingId;
      }

      id = R.id.manage_sub_decor;
      ImageView manageSubDecor = ViewBindings.findChildViewById(rootView, id);
      if (manageSubDecor == null) {
        break missingId;
      }

      id = R.id.manage_sub_label;
      TextView manageSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (manageSubLabel == null) {
        break missingId;
      }

      id = R.id.manage_subscription;
      View manageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscription == null) {
        break missingId;
      }

      id = R.id.profile_variables;
      ComposeView profileVariables = ViewBindings.findChildViewById(rootView, id);
      if (profileVariables == null) {
        break missingId;
      }

      id = R.id.refresh_auth_permissions;
      View refreshAuthPermissions = ViewBindings.findChildViewById(rootView, id);
      if (refreshAuthPermissions == null) {
        break missingId;
      }

      id = R.id.refresh_auth_permissions_label;
      TextView refreshAuthPermissionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (refreshAuthPermissionsLabel == null) {
        break missingId;
      }

      id = R.id.refresh_auth_permissions_value;
      TextView refreshAuthPermissionsValue = ViewBindings.findChildViewById(rootView, id);
      if (refreshAuthPermissionsValue == null) {
        break missingId;
      }

      id = R.id.scrollable;
      NestedScrollView scrollable = ViewBindings.findChildViewById(rootView, id);
      if (scrollable == null) {
        break missingId;
      }

      id = R.id.settings;
      RecyclerView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.sub_status;
      View subStatus = ViewBindings.findChildViewById(rootView, id);
      if (subStatus == null) {
        break missingId;
      }

      id = R.id.subscription_label;
      TextView subscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLabel == null) {
        break missingId;
      }

      id = R.id.subscription_value;
      TextView subscriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionValue == null) {
        break missingId;
      }

      id = R.id.terms_of_service;
      View termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.terms_of_service_decor;
      ImageView termsOfServiceDecor = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceDecor == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tos_label;
      TextView tosLabel = ViewBindings.findChildViewById(rootView, id);
      if (tosLabel == null) {
        break missingId;
      }

      id = R.id.upgrade;
      View upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      id = R.id.upgrade_arrow;
      ImageView upgradeArrow = ViewBindings.findChildViewById(rootView, id);
      if (upgradeArrow == null) {
        break missingId;
      }

      id = R.id.upgrade_label;
      TextView upgradeLabel = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLabel == null) {
        break missingId;
      }

      id = R.id.upgrade_subscription;
      ComposeView upgradeSubscription = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSubscription == null) {
        break missingId;
      }

      // All lookups passed; the cast still throws ClassCastException if the layout's root is not a
      // ConstraintLayout.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, backArrow, composeView,
          connectionStatus, emailLabel, expiryLabel, expiryStatus, expiryValue, info, logOut,
          logOutLabel, manageSubDecor, manageSubLabel, manageSubscription, profileVariables,
          refreshAuthPermissions, refreshAuthPermissionsLabel, refreshAuthPermissionsValue,
          scrollable, settings, subStatus, subscriptionLabel, subscriptionValue, termsOfService,
          termsOfServiceDecor, title, topBar, tosLabel, upgrade, upgradeArrow, upgradeLabel,
          upgradeSubscription);
    }
    // id is the lookup that failed. getResourceName gives the package:type/entry form; for
    // example, a missing title view yields a name ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it also propagates out of both inflate methods, and no
    // binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
