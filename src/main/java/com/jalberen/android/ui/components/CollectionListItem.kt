/*
 * Renders one asset collection as a clickable row, with its name above a formatted item count,
 * both kept to one line. The row is a fixed-height column on a Surface. The preview builds a
 * sample collection to show the layout.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jalberen.android.domain.model.AssetCollection
import com.jalberen.android.ui.R
import com.jalberen.android.ui.layout.PreviewContainer
import java.util.Date

@Composable
fun CollectionListItem(
    modifier: Modifier = Modifier,
    collection: AssetCollection,
    onClick: () -> Unit
) {
    Surface {
        // The caller's modifier comes first, and clickable comes before height and padding. So the
        // whole 60dp row, its horizontal padding included, responds to taps.
        Column(
            modifier = modifier
                .clickable(onClick = onClick)
                .height(60.dp)
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Long names are cut to one line ending in an ellipsis. The count line below also has
            // maxLines 1 but sets no overflow.
            Text(
                text = collection.name,
                style = MaterialTheme.typography.subtitle1,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // collection.itemCount is passed as the format argument of the string resource, so the
            // wording around the number comes from that resource.
            Text(
                text = stringResource(R.string.generic_format_secondary_assets, collection.itemCount),
                style = MaterialTheme.typography.subtitle2,
                maxLines = 1
            )
        }
    }
}

@DefaultPreview
@Composable
fun CollectionListItemPreview() {
    PreviewContainer {
        CollectionListItem(collection = AssetCollection("", "Title", 10, Date()), onClick = {})
    }
}
