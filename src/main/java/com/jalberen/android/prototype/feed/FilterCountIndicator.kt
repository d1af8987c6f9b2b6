/*
 * Draws a 20 dp round badge showing a filter count: a circle filled with the theme's success
 * colour, with the number centred on it in the on-success colour.
 */
package com.jalberen.android.prototype.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalberen.android.ui.theme.LocalColors

@Composable
fun FilterCountIndicator(count: Int, modifier: Modifier = Modifier) {
    // The outer box keeps its 20 dp size even when nothing is drawn, so neighbouring layout does
    // not shift as the count moves between zero and non-zero.
    Box(modifier = modifier.size(20.dp), contentAlignment = Alignment.TopStart) {
        // Zero or negative counts leave the box empty; for example, count 3 shows a filled circle
        // with "3", while count 0 shows blank space of the same size.
        if (count > 0) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = LocalColors.current.success, shape = CircleShape)

            )
            // The text is declared after the circle, so it is drawn on top of it.
            Text(
                text = count.toString(),
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                style = MaterialTheme.typography.button.copy(color = LocalColors.current.onSuccess)
            )
        }
    }
}
