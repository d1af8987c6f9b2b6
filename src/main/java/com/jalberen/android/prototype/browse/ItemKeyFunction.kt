/*
 * Maps an index to the key function's result for the item there.
 */
package com.jalberen.android.prototype.browse

internal class ItemKeyFunction(private val key: Function1<Any, Any>, private val items: List<Any>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any = this.key.invoke(this.items[index])
}
