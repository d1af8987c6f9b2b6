/*
 * LinearLayoutManager that lays out a configurable number of extra pixels beyond the visible area,
 * so items just off screen are built before they scroll in.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreCachingLayoutManager : LinearLayoutManager {
    private var context: Context? = null
    /**
     * Pixels to lay out past the viewport. The default 0 keeps the parent's behaviour.
     */
    private var extraLayoutSpace: Int = 0

    constructor(context: Context?) : super(context) {
        this.context = context
    }

    constructor(context: Context, extraLayoutSpace: Int) : super(context) {
        this.context = context
        this.extraLayoutSpace = extraLayoutSpace
    }

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
        this.context = context
    }

    fun setExtraLayoutSpace(extraLayoutSpace: Int) {
        this.extraLayoutSpace = extraLayoutSpace
    }

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        val extraSpace = super.getExtraLayoutSpace(state)
        // The parent's value wins when it is non-zero. Otherwise the set space is used, e.g. 600
        // lays out 600 px ahead.
        return if (extraSpace == 0) extraLayoutSpace else extraSpace
    }

    override fun isAutoMeasureEnabled(): Boolean = true
}
