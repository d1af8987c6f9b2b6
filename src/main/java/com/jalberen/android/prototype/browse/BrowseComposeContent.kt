/*
 * Draws the browse screen as a callable composable: a full-size Box that stacks an optional
 * background image under a Scaffold with a transparent background. The fragment's tab config
 * decides whether the image is drawn, and that choice also sets the top bar color. One
 * LazyListState is shared by the list inside BrowseContent, by BgAlphaProvider (which derives the
 * image alpha) and by the image's graphics layer block. Sizes from resources and the screen width
 * are handed to BrowseContent as plain dp floats.
 */
package com.jalberen.android.prototype.browse

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.util.ktx.getTabConfig
import com.jalberen.android.ui.atoms.debugPlaceholder

internal class BrowseComposeContent(
    private val fragment: BrowseComposeFragment,
    private val trackListener: BrowseTrackListener
) : @Composable () -> Unit {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun invoke() {
        Box(modifier = Modifier.fillMaxSize()) {

            val tabConfig = fragment.getTabConfig()
            // A null tab config counts as having no image, so the screen falls back to the theme
            // background.
            val withBgImage = tabConfig?.background_image != null
            val lazyListState = rememberLazyListState()
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            val density = LocalDensity.current
            // Available width is the screen minus 56dp, scaled to 80% and converted to pixels; for
            // example, a 360dp screen gives 304dp × 0.8 = 243.2dp. BgAlphaProvider uses this value
            // together with the list scroll state.
            val maxHeightPx = with(density) {
                val width = (screenWidth - 48.dp - 8.dp)
                (width * .8f).toPx()
            }
            // With no keys, the first derived state is kept for the life of this composition;
            // derivedStateOf only notifies readers when the computed alpha changes, not on every
            // scroll event.
            val bgAlpha = remember {
                derivedStateOf(BgAlphaProvider(lazyListState, maxHeightPx))
            }
            // With an image, the top bar is transparent so the image shows through it.
            val bgColor = if (withBgImage) Color.Transparent else MaterialTheme.colors.background

            val paddingH = dimensionResource(R.dimen.browse_padding_h)
            val carouselHeight = dimensionResource(R.dimen.carousel_height)
            val carouselGap = 12.dp
            // Width between the horizontal paddings divided by 16/9, giving the height of a 16:9
            // frame; for example, a 360dp screen with 16dp padding gives 328 / 1.78 ≈ 184.5dp.
            val adaptiveArtworkSize = ((screenWidth - 2 * paddingH) / (16f / 9f))

            if (withBgImage) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(tabConfig!!.background_image)
                        .crossfade(true)
                        .placeholder(debugPlaceholder())
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .alpha(bgAlpha.value)
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .align(Alignment.TopCenter)
                        .graphicsLayer(remember(lazyListState) { graphicsLayerBlock(lazyListState) }),
                    contentScale = ContentScale.Crop
                )
            }
            // Box draws its children in order, so the image sits under the Scaffold; the
            // transparent Scaffold background lets it show.
            Scaffold(topBar = browseTopBar(fragment, bgColor), backgroundColor = Color.Transparent) {
                // Sizes go in as raw dp floats via `.value`, and `it` is the Scaffold's content
                // padding.
                BrowseContent(
                    fragment,
                    withBgImage,
                    lazyListState,
                    screenWidth.value,
                    adaptiveArtworkSize.value,
                    paddingH.value,
                    carouselHeight.value,
                    carouselGap.value,
                    trackListener
                ).invoke(it)
            }
        }
    }
}
