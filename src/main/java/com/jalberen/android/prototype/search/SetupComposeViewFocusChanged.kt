/*
 * Mirrors the search field's focus into isSearching: true when the field gains focus, false when
 * it loses focus.
 */
package com.jalberen.android.prototype.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * Search field focus change
 */
internal class SetupComposeViewFocusChanged(private val isSearching: MutableState<Boolean>)
    : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isSearching.value = it.isFocused
    }
}
