/*
 * Supplies fixed composable pieces for the queue screen: a tinted clear-queue icon and a list
 * header. The header nests the current-queue heading inside ItemHeader, so the heading must exist
 * before the header is built.
 */
package com.jalberen.android.prototype.tabs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.atoms.ItemHeader

object ComposableSingletonsQueueComposeFragmentKt {
    /**
     * Tint comes from a color resource, so the icon colour follows the active resource
     * configuration.
     */
    internal val clearQueueIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.queue_clear_button_icon),
            contentDescription = null,
            tint = colorResource(R.color.queue_clear_button_icon_tint)
        )
    }

    /**
     * The RowScope receiver lets this lambda be passed directly as ItemHeader's content below.
     */
    internal val currentQueueHeading: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.queue_heading_current))
    }

    /**
     * The header's actions slot gets currentQueueHeading, so the current-queue heading text renders inside
     * ItemHeader as a row.
     */
    internal val currentQueueHeader: @Composable LazyItemScope.() -> Unit = {
        ItemHeader(content = currentQueueHeading)
    }
}
