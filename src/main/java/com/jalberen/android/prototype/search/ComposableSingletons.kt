/*
 * Holds fixed composable lambdas for the search screen: a search icon, a close icon, an empty
 * column body, and two full-width empty-state list items, one for when a search finds nothing and
 * one shown before any search. Each lambda is created once as an object property, so every caller
 * gets the same instance.
 */
package com.jalberen.android.prototype.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.layout.EmptyView

object ComposableSingletons {
  @Suppress("ObjectPropertyNaming")
  object SearchComposeFragmentKt {
    @Suppress("kotlin:S1192")
    internal val searchIcon: @Composable () -> Unit = @androidx.compose.runtime.Composable {
      // The content description is null, so the icon is treated as decorative and skipped by
      // accessibility services; closeIcon does the same.
      Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null
      )
    }
    internal val closeIcon: @Composable () -> Unit = @androidx.compose.runtime.Composable {
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null
      )
    }
    /**
     * Draws nothing, for a slot that needs a ColumnScope body but has no content to show.
     */
    internal val emptyColumnContent: @Composable ColumnScope.() -> Unit = @androidx.compose.runtime.Composable {
    }
    internal val noResultsContent: @Composable LazyItemScope.() -> Unit = @androidx.compose.runtime.Composable
      {
        // Passes no image, unlike searchStartContent, so only the title and subtitle strings
        // appear.
        EmptyView(
          modifier = Modifier.fillMaxWidth(), titleRes = R.string.li_search_no_results__title,
          subtitleRes = R.string.li_search_no_results__subtitle
        )
      }
    /**
     * Same layout as noResultsContent, but with the start strings and the splash drawable as its image.
     */
    internal val searchStartContent: @Composable LazyItemScope.() -> Unit = @androidx.compose.runtime.Composable
      {
        EmptyView(
          modifier = Modifier.fillMaxWidth(), titleRes = R.string.li_search_start__title,
          subtitleRes = R.string.li_search_start__subtitle, imageRes = R.drawable.splash
        )
      }
  }
}
