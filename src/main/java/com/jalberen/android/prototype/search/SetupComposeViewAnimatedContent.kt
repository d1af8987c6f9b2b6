/*
 * Renders the search screen's top bar, with a close icon and the search tab title. A tap on the
 * icon pops the fragment's navigation back stack.
 */
package com.jalberen.android.prototype.search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.atoms.CenterTopBar

/**
 * Top bar
 */
internal class SetupComposeViewAnimatedContent(private val fragment: SearchComposeFragment) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        CenterTopBar(
                navigationIcon = R.drawable.ic_close,
                title = fragment.getString(R.string.tab_label_search),
                onNavigationClick = { fragment.findNavController().popBackStack() }
        )
    }
}
