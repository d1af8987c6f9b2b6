/*
 * Renders five star buttons for picking a rating from 1 to 5, keeping the choice as a remembered
 * range 1..n. A star is filled when its index falls in that range. Tapping star i reports i
 * through onChange and sets the range to 1..i.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.jalberen.android.ui.R
import com.jalberen.android.ui.layout.PreviewContainer

@Suppress("FunctionName")
@Composable
fun RatingSelector(
    initial: Int,
    onChange: (Int) -> Unit,
    color: Color = MaterialTheme.colors.onBackground
) {
    // Because remember has no key, initial is read only on first composition, and later changes to
    // it don't move the stars. An initial of 0 gives the empty range 1..0, so no star is filled.
    val state = remember { mutableStateOf(1..initial) }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        for (i in 1..5) {
            IconButton(
                onClick = {
                    onChange(i)
                    state.value = 1..i
                }
            ) {
                // For example, after tapping the third star the range is 1..3, so stars 1–3 are
                // filled and stars 4–5 are outlined.
                val iconResId = if (state.value.contains(i)) {
                    R.drawable.ic_star
                } else {
                    R.drawable.ic_star_outline
                }

                Icon(
                    painter = painterResource(iconResId),
                    contentDescription = null,
                    tint = color
                )
            }
        }
    }
}

@Suppress("FunctionName")
@Preview
@Composable
fun RatingSelectorPreview() {
    PreviewContainer {
        RatingSelector(initial = 3, onChange = {})
    }
}
