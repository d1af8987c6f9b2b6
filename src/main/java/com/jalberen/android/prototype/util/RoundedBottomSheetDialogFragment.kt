/*
 * Provides a base bottom sheet dialog fragment with a fixed theme that either opens expanded and
 * stretched to full height or opens collapsed, and that can tint the sheet's background.
 * onViewCreated registers a show listener. The listener calls updateBottomSheet, which finds the
 * sheet's FrameLayout inside the dialog, sets its behavior state and reapplies the tint.
 * backgroundColor is shared state: its setter tints at once if the sheet view exists, and
 * otherwise the color waits until the show listener runs.
 */
package com.jalberen.android.prototype.util

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalberen.android.prototype.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class RoundedBottomSheetDialogFragment(private val fillScreen: Boolean = false) : BottomSheetDialogFragment() {

    /**
     * Before the dialog is shown, bottomSheet() returns null, so the setter only stores the color;
     * updateBottomSheet applies it on show.
     */
    protected var backgroundColor: Int? = null
        set(value) {
            field = value
            updateBackgroundColor()
        }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces the content root to MATCH_PARENT so that, with fillScreen, the sheet can grow to
        // the full dialog height.
        if (fillScreen) {
            val layoutParams = view.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams
        }
        // The sheet view and its behavior are configured only once the dialog is shown, so this
        // needs the fragment to be showing as a dialog; dialog!! throws otherwise.
        dialog!!.setOnShowListener {
            updateBottomSheet()
        }
    }

    internal fun updateBottomSheet(peekHeight: Int = -1) {
        // Throws if called before the dialog holds the design_bottom_sheet view, so outside
        // callers must wait until the sheet is shown.
        val bottomSheet = bottomSheet()!!
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        if (fillScreen) {
            // With skipCollapsed, dragging down from expanded hides the sheet instead of stopping
            // at the peek height.
            bottomSheetBehavior.skipCollapsed = true
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        updateBackgroundColor()
    }

    private fun updateBackgroundColor() {
        backgroundColor?.let { color ->
            bottomSheet()?.let {
                it.backgroundTintList = ColorStateList.valueOf(color)
            }
        }
    }

    /**
     * Returns null when the dialog is not a BottomSheetDialog or the sheet view cannot be found.
     */
    private fun bottomSheet(): FrameLayout? =
        (dialog as? BottomSheetDialog)?.findViewById(com.google.android.material.R.id.design_bottom_sheet)
}
