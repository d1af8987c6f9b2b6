// Stand-in for Readium (a renderer, not served): see README.
package org.readium.r2.shared.publication

/**
 * A resource of a publication or a table-of-contents entry. href is absolute within the publication
 * ("/OEBPS/chapter1.xhtml") and may end with a "#fragment".
 */
data class Link(
    val href: String,
    val type: String? = null,
    val title: String? = null,
    val children: List<Link> = emptyList(),
)

fun Link.toLocator(): Locator {
    val fragment = href.substringAfter('#', "")
    return Locator(
        href = href.substringBefore('#'),
        type = type ?: "",
        title = title,
        locations = Locator.Locations(fragments = listOf(fragment).filter { it.isNotEmpty() })
    )
}
