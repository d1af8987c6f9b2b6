/*
 * Builds two Compose bottom-sheet menus of actions for one asset, each inside SheetContent titled
 * with the asset's title. AssetOptionsSheet shows download, queue, collection and played-state
 * rows, each gated by an AppStyle visibility flag. DownloadOptionsSheet shows refresh, delete,
 * queue and details rows for an asset whose download exists. Every row forwards its click to
 * AssetOptionsViewModel or NavController, usually shows a toast, and then calls onClose so the
 * sheet dismisses after the action.
 */
package com.jalberen.android.prototype.trackDetails.options

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import com.jalberen.android.prototype.util.title
import com.jalberen.android.ui.atoms.AppDivider
import com.jalberen.android.ui.components.AssetOptionItem
import com.jalberen.android.ui.layout.SheetContent
import com.jalberen.android.ui.rules.getRules
import com.jalberen.android.ui.theme.AppStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.toast.toast

@Composable
fun AssetOptionsSheet(
    modifier: Modifier = Modifier,
    state: AssetOptionsViewModel.State,
    isFinished: Boolean,
    viewModel: AssetOptionsViewModel,
    navController: NavController,
    asset: Asset,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Suspending view model calls run in this scope, which is cancelled when the sheet leaves
    // composition; onClose is called only after that work returns.
    val scope = rememberCoroutineScope()
    SheetContent(
        modifier = modifier.wrapContentHeight(),
        title = asset.title(),
        onClose = onClose,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            if (AppStyle.flags.visible.downloadButton) {
                // A download whose rules report it as removed counts as no download, so the row
                // shows as not downloaded in that case too.
                val hasDownload = state.download != null && !state.download!!.getRules().isRemoved
                val text = appCtx.resources.getString(R.string.trackdetails_label_download)
                AssetOptionItem(
                    title = text,
                    icon = R.drawable.ic_download,
                    highlighted = true,
                    hasDownload,
                    // The toggled value is ignored; any toggle starts the download.
                    {
                        downloadAsset(scope, viewModel, context, onClose)
                    },
                )
                // A divider follows each optional row, so the spacing stays correct whichever
                // flags are off.
                AppDivider(Modifier.padding(horizontal = 24.dp))
            }

            // The queue row needs both the flag and an audio asset; its click is synchronous and
            // shows the success toast without checking any result.
            if (AppStyle.flags.visible.addToQueue && asset.isAudio()) {
                val text = appCtx.resources.getString(R.string.trackdetails_label_queue)
                AssetOptionItem(
                    title = text,
                    R.drawable.ic_queue_22,
                ) {
                    viewModel.onClickedAppendToQueue()
                    context.toast(R.string.trackdetails_notice_queue_success)
                    onClose()
                }
                AppDivider(Modifier.padding(horizontal = 24.dp))
            }

            if (AppStyle.flags.visible.addToCollection) {
                val text = appCtx.resources.getString(R.string.trackdetails_label_collection)
                AssetOptionItem(
                    title = text,
                    R.drawable.ic_collection
                ) {
                    // The asset id is appended to the AddToCollection route, and the sheet closes
                    // right after navigating.
                    navController.navigate(append(NavRoute.AddToCollection, asset.id()))
                    onClose()
                }
                AppDivider(Modifier.padding(horizontal = 24.dp))
            }

            if (AppStyle.flags.visible.markAsPlayed) {
                val text = appCtx.resources.getString(
                    if (state.isFinished) {
                        R.string.trackdetails_label_mark_unplayed
                    } else {
                        R.string.trackdetails_label_mark_played
                    }
                )
                AssetOptionItem(
                    title = text,
                    icon = if (state.isFinished) {
                        R.drawable.ic_clock_minus
                    } else {
                        R.drawable.ic_clock_plus
                    },
                    highlighted = true,
                    enabled = isFinished,
                    {
                        scope.launch {
                            viewModel.onClickSetFinished(state)
                            // The toast reuses the label resolved at composition, so it names the
                            // action just taken.
                            context.toast(text)
                            onClose()
                        }
                    },
                )
            }
        }
    }
}

/**
 * Waits for onClickedDownloadTrack in the given scope, turns its result into a message with
 * getInfoLabel, toasts it and then closes, so the sheet stays open until the request returns.
 */
private fun downloadAsset(
    scope: CoroutineScope,
    viewModel: AssetOptionsViewModel,
    context: Context,
    onClose: () -> Unit
) {
    scope.launch {
        val result = viewModel.onClickedDownloadTrack()
        val message = result.getInfoLabel(context)
        context.toast(message)
        onClose()
    }
}

/**
 * Expects state.download to be non-null: the first two rows read it with !! and throw if it is
 * missing.
 */
@Composable
fun DownloadOptionsSheet(
    modifier: Modifier = Modifier,
    state: AssetOptionsViewModel.State,
    viewModel: AssetOptionsViewModel,
    navController: NavController,
    asset: Asset,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    SheetContent(
        modifier = modifier.wrapContentHeight(),
        title = asset.title(),
        onClose = onClose,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Each row calls getRules() again, and showRefresh and showDelete decide separately,
            // so either, both or neither may appear.
            if (state.download!!.getRules().showRefresh) {
                val text = appCtx.resources.getString(R.string.downloads_button_refresh)
                AssetOptionItem(
                    title = text
                ) {
                    viewModel.refreshDownload(asset)
                    // The refresh notice reuses the button's own label, while delete toasts a
                    // separate removing message.
                    context.toast(R.string.downloads_button_refresh)
                    onClose()
                }
                AppDivider(Modifier.padding(horizontal = 24.dp))
            }

            if (state.download!!.getRules().showDelete) {
                val text = appCtx.resources.getString(R.string.downloads_button_delete)
                AssetOptionItem(
                    title = text
                ) {
                    viewModel.deleteDownload(asset)
                    context.toast(R.string.downloads_label_removing)
                    onClose()
                }
                AppDivider(Modifier.padding(horizontal = 24.dp))
            }

            if (AppStyle.flags.visible.addToQueue && asset.isAudio()) {
                val text = appCtx.resources.getString(R.string.trackdetails_label_queue)
                AssetOptionItem(
                    title = text,
                    icon = null
                ) {
                    viewModel.onClickedAppendToQueue()
                    context.toast(R.string.trackdetails_notice_queue_success)
                    onClose()
                }
                AppDivider(Modifier.padding(horizontal = 24.dp))
            }

            // The details row is always shown and is the last one, so no divider follows it.
            val text = appCtx.resources.getString(R.string.generic_button_details)
            AssetOptionItem(
                title = text
            ) {
                // asset.track is only read on click, so an asset without a track throws here and
                // not while the sheet is drawn.
                navController.navigate(
                    append(
                        NavRoute.TrackDetails,
                        asset.track!!.id
                    )
                )
                onClose()
            }
        }
    }
}
