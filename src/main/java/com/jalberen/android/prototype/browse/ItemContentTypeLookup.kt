package com.jalberen.android.prototype.browse

/**
 * Maps an index to the content type of the item at that index.
 */
class ItemContentTypeLookup(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
