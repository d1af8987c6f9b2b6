/*
 * Handles a search submit by clearing focus through the focus manager.
 */
package com.jalberen.android.prototype.search

import androidx.compose.ui.focus.FocusManager

/**
 * Search submitted
 */
internal class SetupComposeViewSearchSubmitted(private val focusManager: FocusManager)
    : (String) -> Unit {
    /**
     * The submitted text is ignored, because results are already requested on each text change.
     */
    override fun invoke(it: String) {
        focusManager.clearFocus()
    }
}
