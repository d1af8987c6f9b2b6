package com.jalberen.android.shared.util

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Pins the view to all four sides of its ConstraintLayout parent (match_parent in both directions)
 * and applies the set to the parent.
 */
fun match(set: ConstraintSet, view: View, parent: ConstraintLayout) {
    set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    set.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
    set.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
    set.applyTo(parent)
}
