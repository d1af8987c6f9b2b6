// Stand-in for Readium (a renderer, not served): search results; see README.
package org.readium.r2.shared.publication.services.search

import org.readium.r2.shared.publication.Locator

class LocatorCollection(val locators: List<Locator>)

/**
 * Hands out the result pages one by one; next() gives null after the last.
 */
class SearchIterator(private val pages: List<LocatorCollection>) {
    private var index = 0

    fun next(): LocatorCollection? = pages.getOrNull(index)?.also { index++ }

    fun close() {
        index = pages.size
    }
}
