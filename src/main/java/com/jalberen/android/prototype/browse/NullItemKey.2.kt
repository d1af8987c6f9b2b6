package com.jalberen.android.prototype.browse

/**
 * Returns null for every item, so all items share one content type.
 */
object NullItemKey : Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
