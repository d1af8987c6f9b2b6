/*
 * Draws a small pill-shaped, clickable label in the theme's secondary colour that shows one line
 * of text from a string resource, plus a preview of it. The caller's modifier comes before the
 * height wrap and click handler, so any size or padding the caller sets encloses the whole
 * tappable area.
 */
package com.jalberen.android.ui.atoms

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalberen.android.ui.R
import com.jalberen.android.ui.layout.PreviewContainer

@Composable
fun HeaderButton(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    onClick: () -> Unit,
) {
    // The click handler is on the Surface, so the whole rounded shape responds to taps, not only
    // the text.
    Surface(
        modifier = modifier
            .wrapContentHeight()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colors.secondary,
    ) {
        // The fixed 22dp height sets the button height whatever the text, and the Surface wraps to
        // it.
        Box(modifier = Modifier.height(22.dp)) {
            // With maxLines = 1, longer text is cut off instead of wrapping to a second line.
            Text(
                text = stringResource(id = textRes),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 12.dp),
                maxLines = 1,
                style = MaterialTheme.typography.caption.copy(
                    color = MaterialTheme.colors.onSecondary,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ViewAllPreview() {
    PreviewContainer {
        // The trailing lambda is onClick and is left empty in the preview.
        HeaderButton(textRes = R.string.header_view_all) {

        }
    }
}
