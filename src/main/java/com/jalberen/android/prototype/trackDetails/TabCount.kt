/*
 * Callback that returns the current size of the given tab label list.
 */
package com.jalberen.android.prototype.trackDetails

internal class TabCount(
    private val tabItems: List<String>,
) : () -> Int {
    override fun invoke(): Int {
        return tabItems.size
    }
}
