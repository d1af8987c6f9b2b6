// Stand-in for Readium's Streamer (a renderer, not served): opens EPUB files; see README.
package org.readium.r2.streamer

import android.content.Context
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.asset.FileAsset
import org.readium.r2.shared.util.Try
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Opens an EPUB: container.xml, the package document (title, manifest, spine) and the EPUB 3
 * navigation document's table of contents. A publication protected by LCP is refused: this
 * stand-in holds no licence.
 */
class Streamer(@Suppress("UNUSED_PARAMETER") context: Context) {

    /**
     * allowUserInteraction and credentials are never read in this stub, while Readium passes them
     * to its content protections; this stub also reads every entry into memory when the
     * publication opens.
     */
    fun open(
        asset: FileAsset,
        allowUserInteraction: Boolean,
        credentials: String? = null
    ): Try<Publication, Publication.OpeningException> = try {
        ZipFile(asset.file).use { zip ->
            if (zip.getEntry("META-INF/license.lcpl") != null) {
                throw Publication.OpeningException("The publication is protected by LCP and no licence is available")
            }
            val resources = zip.entries().toList().filter { !it.isDirectory }
                .associate { "/" + it.name to zip.getInputStream(it).use { input -> input.readBytes() } }
            val container = parse(resources["/META-INF/container.xml"] ?: throw Publication.OpeningException("Not an EPUB: no META-INF/container.xml"))
            val opfPath = "/" + elements(container.documentElement, "rootfile").first().getAttribute("full-path")
            val opf = parse(resources[opfPath] ?: throw Publication.OpeningException("Missing package document $opfPath"))
            val title = elements(opf.documentElement, "title").firstOrNull()?.textContent?.trim().orEmpty()
            val items = elements(opf.documentElement, "item").associateBy { it.getAttribute("id") }
            val readingOrder = elements(opf.documentElement, "itemref").mapNotNull { itemref ->
                items[itemref.getAttribute("idref")]?.let {
                    Link(href = resolve(opfPath, it.getAttribute("href")), type = it.getAttribute("media-type"))
                }
            }
            if (readingOrder.isEmpty()) throw Publication.OpeningException("The publication has an empty reading order")
            // Only an EPUB 3 navigation document gives a table of contents here; Readium also
            // reads the NCX of EPUB 2 publications, which this stub leaves with an empty one.
            val navPath = items.values.firstOrNull { it.getAttribute("properties").split(' ').contains("nav") }
                ?.let { resolve(opfPath, it.getAttribute("href")) }
            val toc = navPath?.let { path -> resources[path]?.let { tableOfContents(path, parse(it).documentElement) } }
            Try.Success(Publication(Publication.Metadata(title), readingOrder, toc.orEmpty(), resources))
        }
    } catch (e: Publication.OpeningException) {
        Try.Failure(e)
    } catch (e: Exception) {
        Try.Failure(Publication.OpeningException("Cannot open ${asset.file.name}: $e"))
    }

    private fun parse(bytes: ByteArray) = DocumentBuilderFactory.newInstance()
        .apply { isNamespaceAware = true }
        .newDocumentBuilder()
        .parse(bytes.inputStream())

    private fun elements(parent: Element, localName: String): List<Element> {
        val list = parent.getElementsByTagNameNS("*", localName)
        return (0 until list.length).map { list.item(it) as Element }
    }

    private fun children(parent: Element, localName: String): List<Element> =
        (0 until parent.childNodes.length).map { parent.childNodes.item(it) }
            .filter { it.nodeType == Node.ELEMENT_NODE && it.localName == localName }
            .map { it as Element }

    /**
     * The links of the nav element whose epub:type is "toc": each li holds an a (or span) and may
     * hold a nested ol.
     */
    private fun tableOfContents(navPath: String, root: Element): List<Link> {
        val nav = elements(root, "nav").firstOrNull { it.getAttributeNS(opsNamespace, "type").split(' ').contains("toc") }
            ?: return emptyList()
        return children(nav, "ol").firstOrNull()?.let { links(navPath, it) }.orEmpty()
    }

    private fun links(navPath: String, ol: Element): List<Link> = children(ol, "li").mapNotNull { li ->
        val label = (children(li, "a") + children(li, "span")).firstOrNull() ?: return@mapNotNull null
        Link(
            href = label.getAttribute("href").takeIf { it.isNotEmpty() }?.let { resolve(navPath, it) } ?: "#",
            title = label.textContent.trim(),
            children = children(li, "ol").firstOrNull()?.let { links(navPath, it) }.orEmpty()
        )
    }

    /**
     * An href relative to the document at base, made absolute within the publication.
     */
    private fun resolve(base: String, href: String): String {
        val parts = base.substringBeforeLast('/').split('/').toMutableList()
        href.split('/').forEach {
            when (it) {
                "." -> Unit
                ".." -> parts.removeAt(parts.size - 1)
                else -> parts.add(it)
            }
        }
        return parts.joinToString("/")
    }

    private companion object {
        const val opsNamespace = "http://www.idpf.org/2007/ops"
    }
}
