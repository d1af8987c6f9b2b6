package com.jalberen.android.prototype.browse

/**
 * Returns null for any item.
 */
val NullItemKey: (item: Any?) -> Any? = { null }
