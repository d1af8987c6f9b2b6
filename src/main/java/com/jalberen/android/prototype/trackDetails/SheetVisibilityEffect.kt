/*
 * Animates the fragment's bottom sheet open while an asset is selected and closed otherwise, so it
 * must run inside a coroutine.
 */
package com.jalberen.android.prototype.trackDetails

internal data class SheetVisibilityEffect(
    private val fragment: TrackDetailsComposeFragment,
) {
    suspend operator fun invoke() {
        when {
            fragment.selectedAsset != null -> fragment.modalBottomSheetState.show()
            else -> fragment.modalBottomSheetState.hide()
        }
    }
}
