package com.jalberen.android.prototype.browse

/**
 * Returns null for any item.
 */
val NullContentType: (item: Any?) -> Any? = { null }
