/*
 * Renders the track details screen as a composable function object: it shows a loading view or,
 * once content arrives, the track list inside a modal bottom sheet of asset options. State comes
 * from the fragment's view model, the sheet state and selected asset also live on the fragment,
 * and any other state renders an empty scaffold.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jalberen.android.player.model.Track
import com.jalberen.android.ui.components.LoadingView
import com.jalberen.android.ui.theme.AppStyle

/**
 * Implements the composable function type, so callers render it by invoking the instance.
 */
class ScreenContent(
    private val fragment: TrackDetailsComposeFragment,
    private val listener: TrackListener,
    private val assetListener: AssetListener,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        // Remembered, so the tab scrolls that TrackDetailsListContent launches are cancelled when
        // this content leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the selected asset: each new selection cancels the running effect and starts
        // SheetVisibilityEffect again.
        LaunchedEffect(fragment.selectedAsset) {
            SheetVisibilityEffect(fragment)()
        }
        val scaffoldState: ScaffoldState = rememberScaffoldState()

        Scaffold(
            modifier = Modifier.wrapContentHeight(),
            scaffoldState = scaffoldState,
            content = { paddingValues ->
                val state =
                    fragment.viewModel.state.collectAsStateWithLifecycle().value

                when (state) {
                    TrackDetailComposeViewModel.State.Loading -> {
                        LoadingView()
                    }

                    is TrackDetailComposeViewModel.State.Content -> {
                        // Only the track is taken out here, while the sheet and the list both
                        // receive the whole Content state.
                        val track: Track = state.model.track

                        // The sheet state belongs to the fragment rather than being remembered in
                        // this composition.
                        ModalBottomSheetLayout(
                            sheetContent = { AssetOptionsSheetContent(fragment, state) },
                            modifier = Modifier,
                            sheetState = fragment.modalBottomSheetState,
                            sheetShape = AppStyle.shapes.bottomSheet,
                            content = {
                                TrackDetailsListContent(
                                    padding = paddingValues,
                                    state = state,
                                    fragment = fragment,
                                    track = track,
                                    listener = listener,
                                    scope = coroutineScope,
                                    assetListener = assetListener
                                )()
                            }
                        )
                    }

                    else -> {}
                }

            },
        )
    }
}
