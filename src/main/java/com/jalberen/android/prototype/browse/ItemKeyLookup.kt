package com.jalberen.android.prototype.browse

/**
 * Maps an index to the key of the item at that index.
 */
class ItemKeyLookup(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
