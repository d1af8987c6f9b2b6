/*
 * Draws the title header for a browse section; the section is cast to the asset variant, so any
 * other section type fails that cast.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.ui.components.BrowseItemHeader
import com.jalberen.android.ui.model.BrowseAssetUIModel
import com.jalberen.android.ui.model.BrowseUIModel

internal class BrowseHeaderItem(private val item: BrowseUIModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val title = (item as BrowseAssetUIModel).title
        BrowseItemHeader(Modifier, title, false)
    }
}
