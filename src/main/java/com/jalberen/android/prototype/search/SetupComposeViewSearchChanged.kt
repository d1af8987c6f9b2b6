/*
 * Handles each change to the query text.
 */
package com.jalberen.android.prototype.search

import androidx.compose.runtime.MutableState

/**
 * Search query change
 */
internal class SetupComposeViewSearchChanged(private val query: MutableState<String>,
                                            private val fragment: SearchComposeFragment
)
    : (String) -> Unit {
    override fun invoke(it: String) {
        // Stores the new text in the state first, then asks the view model for results matching
        // that same text.
        query.value = it
        fragment.viewModel.getSearchResults(it)
    }
}
