/*
 * Turns a per-item content type function into the index-based form lazy lists take.
 */
package com.jalberen.android.prototype.browse

internal class ItemContentTypeFunction(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = this.contentType.invoke(this.items[index])
}
