// Stand-in for Readium (a renderer, not served): an opened publication; see README.
package org.readium.r2.shared.publication

import org.readium.r2.shared.publication.services.search.LocatorCollection
import org.readium.r2.shared.publication.services.search.SearchIterator

/**
 * A publication opened by the Streamer: its reading order, table of contents and resource bytes
 * by href.
 */
class Publication(
    val metadata: Metadata,
    val readingOrder: List<Link>,
    val tableOfContents: List<Link>,
    private val resources: Map<String, ByteArray>,
) {
    class Metadata(val title: String)

    interface Service {
        class Context(val publication: Publication)
    }

    class OpeningException(message: String) : Exception(message)

    /**
     * A missing href gives null here. Readium's Publication.get returns a Resource that fails when
     * it is read.
     */
    fun get(link: Link): ByteArray? = resources[link.href.substringBefore('#')]

    /**
     * One position per reading-order resource, numbered from 1.
     */
    fun positions(): List<Locator> = readingOrder.mapIndexed { index, link ->
        Locator(
            href = link.href,
            type = link.type ?: "",
            title = link.title,
            locations = Locator.Locations(
                progression = 0.0,
                position = index + 1,
                totalProgression = index.toDouble() / readingOrder.size
            )
        )
    }

    /**
     * Case-insensitive search of the resources' text; the iterator gives one collection per
     * resource with matches.
     */
    fun search(query: String): SearchIterator? {
        if (query.isBlank()) return null
        val positions = positions()
        val collections = readingOrder.mapIndexedNotNull { index, link ->
            val text = get(link)?.let { textOf(String(it, Charsets.UTF_8)) } ?: return@mapIndexedNotNull null
            val locators = mutableListOf<Locator>()
            var at = text.indexOf(query, ignoreCase = true)
            while (at >= 0) {
                val end = at + query.length
                locators.add(
                    positions[index].copy(
                        locations = positions[index].locations.copy(progression = at.toDouble() / text.length),
                        text = Locator.Text(
                            before = text.substring(maxOf(0, at - contextLength), at),
                            highlight = text.substring(at, end),
                            after = text.substring(end, minOf(text.length, end + contextLength))
                        )
                    )
                )
                at = text.indexOf(query, end, ignoreCase = true)
            }
            locators.takeIf { it.isNotEmpty() }?.let { LocatorCollection(it) }
        }
        return SearchIterator(collections)
    }

    private fun textOf(xhtml: String): String = xhtml
        .replace(Regex("(?is)<head.*?</head>"), " ")
        .replace(Regex("<[^>]*>"), " ")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
        .replace("&nbsp;", " ").replace("&amp;", "&")
        .replace(Regex("\\s+"), " ")
        .trim()

    private companion object {
        const val contextLength = 30
    }
}
