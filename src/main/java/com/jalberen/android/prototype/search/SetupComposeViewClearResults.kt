/*
 * Clears the search results by calling the fragment's view model, the same call the back handler
 * makes.
 */
package com.jalberen.android.prototype.search

/**
 * Clears the search results
 */
internal class SetupComposeViewClearResults(private val fragment: SearchComposeFragment)
    : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onRequestClearSearchResults()
    }
}
