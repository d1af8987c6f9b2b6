/*
 * Builds an empty-state screen: a decorative image placed against a guideline, a centered title
 * and subtitle stacked beneath it, and an optional bottom image under the subtitle. Everything
 * sits in one ConstraintLayout where each element hangs from the bottom of the one above, so
 * changing the image's height or the title's length shifts everything below it. The preview
 * renders the bookmarks texts with the default images.
 */
package com.jalberen.android.ui.layout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.jalberen.android.ui.R
import com.jalberen.android.ui.theme.AppStyle

/**
 * titleRes and subtitleRes have no defaults and must name string resources. The image ids and the
 * flag fall back to defaults, the flag being read from AppStyle each time the function is called.
 */
@Composable
fun EmptyView(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int,
    @StringRes subtitleRes: Int,
    @DrawableRes imageRes: Int = R.drawable.decor_empty0,
    @DrawableRes bottomImageRes: Int = R.drawable.logo_full,
    showBottomImage: Boolean = AppStyle.flags.visible.emptyBottomImage,
) {
    ConstraintLayout(
        modifier = modifier.background(Color.Transparent)
    ) {
        val (image, bottomImage, title, subtitle) = createRefs()

        // The guideline sits at 65 percent of the layout's height and is the only vertical anchor
        // for the main image, so the whole text stack below depends on it.
        val anchor = createGuidelineFromTop(0.65f)

        Image(painter = painterResource(id = imageRes), contentDescription = null,
            modifier = Modifier.constrainAs(image) {
                // Ties the image to the guideline through linkTop, with fixed values and a 360 by
                // 640 frame size.
                linkTop(
                    anchor,
                    210f,
                    318f,
                    173f,
                    134f,
                    frameWidth = 360f,
                    frameHeight = 640f
                )
            })

        val titleStyle = MaterialTheme.typography.h6.copy(
            color = colorResource(id = R.color.li_no_bookmarks_title_color),
            textAlign = TextAlign.Center,
        )

        // Padding comes before constrainAs, so it is part of the constrained box. The title
        // therefore starts 40 dp under the image and wraps within 40 dp of each side.
        Text(text = stringResource(id = titleRes),
            modifier = Modifier
                .padding(top = 40.dp)
                .padding(horizontal = 40.dp)
                .constrainAs(title) {
                    top.linkTo(image.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }, style = titleStyle)

        val subtitleStyle = MaterialTheme.typography.body2.copy(
            color = colorResource(id = R.color.li_no_bookmarks_subtitle_color),
            textAlign = TextAlign.Center,
        )

        // Uses the same pattern with a 12 dp gap, so the subtitle sits closer to the title than
        // the title sits to the image.
        Text(text = stringResource(id = subtitleRes),
            modifier = Modifier
                .padding(top = 12.dp)
                .padding(horizontal = 40.dp)
                .constrainAs(subtitle) {
                    top.linkTo(title.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }, style = subtitleStyle
        )

        // When this is false nothing is linked below the subtitle, so the content ends there.
        if (showBottomImage) {
            Image(painter = painterResource(id = bottomImageRes), contentDescription = null,
                modifier = Modifier
                    .padding(top = 40.dp)
                    .padding(horizontal = 40.dp)
                    .constrainAs(bottomImage) {
                        top.linkTo(subtitle.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    })
        }
    }
}

@Preview
@Composable
fun EmptyViewPreview() = PreviewContainer {
    EmptyView(
        titleRes = R.string.empty_state_title_bookmarks,
        subtitleRes = R.string.empty_state_subtitle_bookmarks,
    )
}
