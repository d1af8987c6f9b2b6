/*
 * Builds the search screen from the fragment's view model: the search state, query text and
 * searching flag. A column stacks a header that is hidden while searching, a row holding the
 * search bar and, while searching, its suggestions, then a content-type toggle and a lazy list.
 * LazyColumnContent fills the list from the current state. The list's scroll state is shared by
 * the list and an effect keyed on that state. Each recomposition also refreshes the fragment's
 * back-press flag from the query.
 */
package com.jalberen.android.prototype.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.ui.components.SearchSegmentedButton
import timber.log.Timber

internal class ComposeContent(
    private val fragment: SearchComposeFragment,
    private val listener: TrackListener
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun invoke() {
        val viewModel = fragment.viewModel
        val state by viewModel.state.collectAsStateWithLifecycle()
        val query = fragment.viewModel.query
        val isSearching = fragment.viewModel.isSearching
        val focusManager = LocalFocusManager.current

        // Reassigned on every recomposition, so the flag tracks the text: typing "a" sets it true,
        // and clearing to "" sets it false.
        fragment.handleBackPress = query.value.isNotEmpty()

        Timber.d("  state: $state")

        Column(modifier = Modifier.fillMaxSize()) {

            AnimatedVisibility(visible = !isSearching.value) {
                with(SetupComposeViewAnimatedContent(fragment)) { Content() }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Keyed on the isSearching holder, so the focus callback is built once per holder
                // rather than on every recomposition.
                val focusChangedModifier = remember(isSearching) {
                    SetupComposeViewFocusChanged(isSearching)
                }
                // The bar is kept inactive with empty content, so it never expands into its own
                // full-screen results; suggestions appear beside it in this row instead.
                SearchBar(
                    query = query.value,
                    onQueryChange = SetupComposeViewSearchChanged(query, fragment),
                    onSearch = SetupComposeViewSearchSubmitted(focusManager),
                    active = false,
                    onActiveChange = {},
                    modifier = Modifier
                        .weight(1f)
                        .onFocusChanged(focusChangedModifier)
                        .padding(
                            start = 16.dp,
                            top = 0.dp,
                            end = if (isSearching.value) 0.dp else 16.dp,
                            bottom = 0.dp
                        ),
                    placeholder = { SetupComposeViewEmptyHeading(fragment).Content() },
                    leadingIcon = ComposableSingletons.SearchComposeFragmentKt.searchIcon,
                    trailingIcon = { SearchTrailingIcon(query, fragment) },
                    colors = SearchBarDefaults.colors(
                        dividerColor = Color.Transparent
                    ),
                    content = {}
                )

                // Shares the row with the bar, which takes the remaining width through weight(1f).
                AnimatedVisibility(visible = isSearching.value) {
                    SearchSuggestions(focusManager, isSearching, query, fragment)
                }
            }

            // Created before the effect and the list so both work on the same scroll state.
            val lazyListState = rememberLazyListState()
            val contentType by viewModel.contentType.collectAsStateWithLifecycle()

            SearchSegmentedButton(
                type = contentType,
                onChanged = SearchSegmentSelected(fragment),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
            )

            // Restarts whenever the search state changes
            LaunchedEffect(state) {
                // Runs in the effect's coroutine, so a scroll still in progress is cancelled when
                // a new state arrives.
                lazyListState.ScrollOnStateChange()
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(top = 12.dp, bottom = 40.dp),
            ) {
                // The outer Column's scope is passed in so the loading item can call ColumnScope
                // content from inside a lazy item.
                LazyColumnContent(
                    state = state,
                    fragment = fragment,
                    listener = listener,
                    columnScope = this@Column
                ).invoke(this)
            }
        }
    }
}
