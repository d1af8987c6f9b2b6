/*
 * Keeps a single reusable composable lambda that renders the add drawable as an icon.
 */
package com.jalberen.android.prototype.tabs

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.jalberen.android.prototype.R

object ComposableSingletonsCollectionsComposeFragmentKt {
    /**
     * With contentDescription null, screen readers skip this icon as decorative.
     */
    internal val addIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = null
        )
    }
}
