/*
 * Holds small pieces of the search screen's Compose UI that act on a SearchComposeFragment and its
 * view model. The close icon and the Cancel button both clear the search through the action that
 * SetupComposeViewClearResults builds from the fragment. A content type segment pick goes to
 * SearchComposeViewModel.setContentType, which runs the current query again with the new filter.
 * ScrollOnStateChange resets the results list's scroll, and LoadingStateContent draws a centred
 * spinner.
 */
package com.jalberen.android.prototype.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.prototype.R

/**
 * The close icon, while there is a query: it empties the query and the results.
 */
@Composable
internal fun SearchTrailingIcon(query: MutableState<String>, fragment: SearchComposeFragment) {
    // Reading query.value here makes the icon appear and disappear as the text changes, because
    // each write to the state triggers a recomposition.
    if (query.value.isNotEmpty()) {
        val clear = SetupComposeViewClearResults(fragment)
        androidx.compose.foundation.layout.Box(modifier = Modifier.clickable { clear() }) {
            ComposableSingletons.SearchComposeFragmentKt.closeIcon()
        }
    }
}

/**
 * Cancel, beside the bar while it has the focus: leaves the search, its query and its results.
 */
@Composable
internal fun SearchSuggestions(
    focusManager: FocusManager,
    isSearching: MutableState<Boolean>,
    query: MutableState<String>,
    fragment: SearchComposeFragment
) {
    // Dropping the focus and setting isSearching to false end search mode even when the query is
    // empty; the clear action runs only when there is text to clear.
    TextButton(
        modifier = Modifier.padding(end = 8.dp),
        onClick = {
            focusManager.clearFocus()
            isSearching.value = false
            if (query.value.isNotEmpty()) SetupComposeViewClearResults(fragment)()
        }
    ) {
        Text(text = stringResource(R.string.search_cancel))
    }
}

/**
 * Content type segment selected
 */
internal class SearchSegmentSelected(private val fragment: SearchComposeFragment) : (ContentType?) -> Unit {
    /**
     * A null type means all content types: the view model then searches each ContentType and
     * merges the results by track id.
     */
    override fun invoke(type: ContentType?) {
        fragment.viewModel.setContentType(type)
    }
}

/**
 * Each new state starts the list at its top.
 */
internal suspend fun LazyListState.ScrollOnStateChange() {
    // This is a suspend function, so it must be called from a coroutine, such as a LaunchedEffect
    // keyed on the state.
    scrollToItem(0)
}

/**
 * It needs a ColumnScope receiver for align, so it can only be placed inside a Column; the spinner
 * sits centred 24dp below the column's top.
 */
@Composable
internal fun ColumnScope.LoadingStateContent() {
    CircularProgressIndicator(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = 24.dp),
        color = colorResource(R.color.search__loading_indicator_color),
        strokeWidth = dimensionResource(R.dimen.search__loading_indicator_line_width)
    )
}
