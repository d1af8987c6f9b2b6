/*
 * Shows an asset's length text as a single caption line, using the text the asset's rules give for
 * Duration with the finished flag.
 */
package com.jalberen.android.ui.atoms

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalberen.android.player.model.Asset
import com.jalberen.android.ui.rules.AssetStrings
import com.jalberen.android.ui.rules.rules

/**
 * The asset's length, page count or played label, as its rules give it.
 */
@Composable
fun AssetDuration(
    modifier: Modifier = Modifier,
    asset: Asset,
    isFinished: Boolean,
) {
    // maxLines = 1 cuts a long label to one line instead of wrapping it.
    Text(
        text = asset.rules().text(AssetStrings.Duration(isFinished)),
        modifier = modifier,
        style = MaterialTheme.typography.caption,
        maxLines = 1,
    )
}
