/*
 * Holds the tab ids and fragment classes still awaiting refresh; isRefreshed is true once both
 * lists are empty.
 */
package com.jalberen.android.prototype.tabActivity

import androidx.fragment.app.Fragment

@Deprecated("")
data class RefreshState(
    val tabIdsToRefresh: List<String>,
    val fragmentsToRefresh: List<Class<out Fragment>>,
) {
    internal val isRefreshed: Boolean
        get() = tabIdsToRefresh.isEmpty() && fragmentsToRefresh.isEmpty()
}
