/*
 * Gives typed access to the views of the book-search layout, all under a ConstraintLayout root.
 * They are a SearchView, a RecyclerView named navigationItems, a no-query panel, a no-results
 * frame, and several text and image views. inflate turns R.layout.activity_book_search into views
 * and passes the root to bind. bind finds eight children by id and constructs the binding only
 * when every one exists; otherwise it throws a NullPointerException that names the first missing
 * id. Code that already holds an inflated view can skip inflate and call bind directly.
 */
package com.jalberen.android.prototype.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalberen.android.prototype.R;

public final class ActivityBookSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView navigationItems;

  @NonNull
  public final LinearLayout noQuery;

  @NonNull
  public final FrameLayout noResults;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView; the layout must use
   * the same class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView title;

  private ActivityBookSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull RecyclerView navigationItems,
      @NonNull LinearLayout noQuery, @NonNull FrameLayout noResults,
      @NonNull SearchView searchView, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.navigationItems = navigationItems;
    this.noQuery = noQuery;
    this.noResults = noResults;
    this.searchView = searchView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view tree detached; to show it, the caller adds getRoot() to a hierarchy or sets
    // it as the content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching LayoutParams; the attaching is left to
    // the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_book_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookSearchBinding bind(@NonNull View rootView) {
    // Each lookup leaves the label on a missing view, so id names the view that was not found.
    int id;
    missingId: {
      // The order of lookups decides which id the exception reports when more than one view is
      // missing: imageView is checked first and title last.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.navigationItems;
      RecyclerView navigationItems = ViewBindings.findChildViewById(rootView, id);
      if (navigationItems == null) {
        break missingId;
      }

      id = R.id.no_query;
      LinearLayout noQuery = ViewBindings.findChildViewById(rootView, id);
      if (noQuery == null) {
        break missingId;
      }

      id = R.id.no_results;
      FrameLayout noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The unchecked cast requires a ConstraintLayout root; bind on another view type throws a
      // ClassCastException here.
      return new ActivityBookSearchBinding((ConstraintLayout) rootView, imageView, navigationItems,
          noQuery, noResults, searchView, textView2, textView3, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
