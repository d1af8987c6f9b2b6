/*
 * Renders a tag's detail screen: a header bar with a close button, the tag name and a follow
 * toggle, then a list of tracks. The class is itself a composable lambda, so callers pass an
 * instance wherever composable content is expected, and all state arrives through its constructor.
 * Follow status is recomputed on each composition from the followed tags in the state. Tapping
 * "more tags" on a track stores that track in shared state before the sheet opens.
 */
package com.jalberen.android.prototype.trackDetails.tags

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.R
import com.jalberen.android.ui.atoms.SurfaceIconButton
import com.jalberen.android.ui.components.TrackSlimList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal class TagsColumnContent(
    private val value: TagsViewModel.State,
    private val tag: MutableState<Tag>,
    private val onClickTag: (Tag) -> Unit,
    private val track: MutableState<Track?>,
    private val openSheet: () -> Job,
    private val onClickTrack: (Track) -> Unit,
    private val onClose: () -> Unit,
    private val scope: CoroutineScope,
    private val viewModel: TagsViewModel,
    private val showToast: (Boolean) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Requires value to be State.Data, or the cast throws. A tag counts as followed when any
        // followed tag has the same slug; for example, followed slugs [rock, jazz] with current
        // slug jazz gives true.
        val followed = (value as TagsViewModel.State.Data).followedTags.map { it.slug }
            .contains(tag.value.slug)
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            TopAppBar(
                backgroundColor = MaterialTheme.colors.background,
                elevation = 0.dp
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    SurfaceIconButton(onClose, R.drawable.ic_close)
                    // Weight 1f gives the title all the width left between the two icon buttons,
                    // so the centred name sits between them.
                    Text(
                        modifier = Modifier
                            .weight(weight = 1f)
                            .align(alignment = Alignment.CenterVertically),
                        text = tag.value.name, 
                        color = MaterialTheme.colors.onBackground, 
                        textAlign = TextAlign.Center, 
                        style = MaterialTheme.typography.subtitle1
                    )

                    // The ToggleFollowAction is built during composition from the followed value
                    // of this pass, and that same value picks the icon.
                    SurfaceIconButton(
                        onClick = ToggleFollowAction(
                            isFollowed = followed,
                            scope = scope,
                            viewModel = viewModel,
                            tag = tag,
                            showToast = showToast,
                        ),
                        if (followed) R.drawable.ic_notifications_on else R.drawable.ic_notifications_off
                    )
                }
            }
            // value.data compiles because the cast above smart-casts the stable val value to Data.
            TrackSlimList(
                value.data, 
                onClickTag = onClickTag,
                onClickMoreTags = remember(track, openSheet) {
                    track.let { track ->
                        { 
                            // The track is written before openSheet runs, so the sheet reads the
                            // clicked track when it opens; the returned Job is not kept.
                            track.value = it
                            openSheet()
                        }
                    }
                },
                onClickTrack = onClickTrack
            )
        }
    }
}
