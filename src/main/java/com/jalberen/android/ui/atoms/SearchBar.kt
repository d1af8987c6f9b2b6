/*
 * A single-line outlined text field with a search icon that the caller controls: it shows filter
 * and reports each edit to onFilterChanged.
 */
package com.jalberen.android.ui.atoms

import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A one-line filter field; every keystroke goes to onFilterChanged.
 */
@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    filter: String,
    onFilterChanged: (String) -> Unit,
) {
    // The field shows only what the caller passes back as filter, so if onFilterChanged does not
    // update it, typing leaves the text unchanged.
    OutlinedTextField(
        value = filter,
        onValueChange = onFilterChanged,
        modifier = modifier,
        singleLine = true,
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
    )
}
