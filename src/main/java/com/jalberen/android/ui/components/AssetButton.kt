package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.Asset
import com.jalberen.android.ui.R
import com.jalberen.android.ui.rules.AssetRes
import com.jalberen.android.ui.rules.AssetStrings
import com.jalberen.android.ui.rules.rules

/**
 * Button for asset actions. The double action is the main action and open more options
 * for the `Asset`. The rendering is dependent on the asset type.
 *
 * @param modifier The modifier to be applied to this `Button`.
 * @param asset the asset to show action for
 * @param onClick action to be perform when the button part is clicked
 * @param onClickMore action to be perform when the more options part is clicked
 */
@Composable
fun AssetButton(
    modifier: Modifier = Modifier,
    asset: Asset,
    onClick: () -> Unit,
    onClickMore: () -> Unit,
) {
    // The fixed 44dp height is shared by both buttons through fillMaxHeight.
    Row(
        modifier = modifier
            .height(44.dp)
    ) {
        // Weight 1f takes the width left after the spacer and the more button. fillMaxHeight
        // stretches it to the row's 44dp.
        Button(
            onClick = onClick,
            modifier = Modifier.weight(1f).fillMaxHeight(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary)
        ) {
            // Icon and label both come from rules(asset), so they change with the asset's type.
            Icon(
                painter = painterResource(id = asset.rules().res(AssetRes.ContentTypeIcon)),
                contentDescription = null,
                tint = MaterialTheme.colors.onPrimary
            )
            // Weight 1f lets the label fill the space right of the icon, so centring happens in
            // that space rather than across the whole button.
            Text(
                text = asset.rules().text(AssetStrings.Button),
                modifier = Modifier
                    .weight(1f),
                color = MaterialTheme.colors.onPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.button
            )
        }
        Spacer(Modifier.width(16.dp))
        // Wraps its content instead of taking a weight, so the main button gets all the width left
        // over. The 8dp padding per side around the 24dp icon gives 40dp of content.
        Button(
            onClick = onClickMore,
            modifier = Modifier.wrapContentWidth().fillMaxHeight(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_more_24),
                contentDescription = null,
                tint = MaterialTheme.colors.onPrimary
            )
        }
    }
}
