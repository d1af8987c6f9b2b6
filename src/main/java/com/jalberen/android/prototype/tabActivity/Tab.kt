/*
 * Identifies a tab by type and position; route combines both, e.g. "2:Form".
 */
package com.jalberen.android.prototype.tabActivity

data class Tab(
    val type: Type,
    val index: Int
) {
    val route: String = "$index:${type.name}"

    enum class Type {
        Home, List, Form
    }
}
