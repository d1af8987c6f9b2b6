// Stand-in for Readium's EPUB navigator (a renderer, not served): see README.
package org.readium.r2.navigator.epub

import android.graphics.PointF
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.readium.r2.navigator.DecorableNavigator
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.R
import org.readium.r2.navigator.R2BasicWebView
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.SelectableNavigator
import org.readium.r2.navigator.Selection
import org.readium.r2.navigator.pager.R2ViewPager
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

/**
 * Shows a reflowable EPUB in resourcePager, one page per reading-order resource; each page holds
 * the book title (R.id.book_title) and an R2WebView (R.id.webView). A new page takes the user
 * settings saved in files/styles/UserProperties.json. This renderer draws no decorations and
 * reports no text selection.
 */
class EpubNavigatorFragment private constructor(
    override val publication: Publication,
    private val initialLocator: Locator?,
    private val listener: Listener?,
    private val config: Configuration,
) : Fragment(), DecorableNavigator, SelectableNavigator {

    interface Listener {
        fun onTap(point: PointF): Boolean = false
        fun onExternalLinkActivated(url: String) {}
    }

    data class Configuration(val selectionActionModeCallback: ActionMode.Callback? = null)

    lateinit var resourcePager: R2ViewPager

    private val positions = publication.positions()
    private val _currentLocator = MutableStateFlow(initialLocator?.let { positionOf(it) } ?: positions.first())
    override val currentLocator: StateFlow<Locator> = _currentLocator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resourcePager = R2ViewPager(requireContext())
        resourcePager.adapter = ResourceAdapter()
        resourcePager.currentItem = positions.indexOf(_currentLocator.value)
        resourcePager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The locator changes only when the page of another resource is selected, and it
                // always points to that resource's start. Readium's navigator also updates the
                // progression as the user reads within a resource.
                _currentLocator.value = positions[position]
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (resourcePager.parent as? ViewGroup)?.removeView(resourcePager)
        return resourcePager
    }

    /**
     * Only the href before any "#" is matched here, so the page opens at the start of the
     * resource. Readium's EPUB navigator also moves to the locator's progression or fragment
     * within the resource.
     */
    override fun go(locator: Locator, animated: Boolean, completion: () -> Unit): Boolean {
        val position = positionOf(locator) ?: return false
        _currentLocator.value = position
        if (::resourcePager.isInitialized) resourcePager.setCurrentItem(positions.indexOf(position), animated)
        completion()
        return true
    }

    override suspend fun applyDecorations(decorations: List<Decoration>, group: String) {
        // This renderer draws no decorations.
    }

    override suspend fun currentSelection(): Selection? = null

    override fun clearSelection() {}

    private fun positionOf(locator: Locator): Locator? {
        val href = locator.href.substringBefore('#')
        return positions.firstOrNull { it.href == href }
    }

    private inner class ResourceAdapter : PagerAdapter() {
        override fun getCount() = publication.readingOrder.size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = container.context
            val link = publication.readingOrder[position]
            val webView = R2WebView(context).apply {
                id = R.id.webView
                selectionActionModeCallback = config.selectionActionModeCallback
                listener = object : R2BasicWebView.Listener {
                    override fun onTap(point: PointF) = this@EpubNavigatorFragment.listener?.onTap(point) ?: false
                    override fun onExternalLink(url: String) {
                        this@EpubNavigatorFragment.listener?.onExternalLinkActivated(url)
                    }
                    override fun onInternalLink(href: String) {
                        go(Locator(href = href, type = ""))
                    }
                }
                loadDataWithBaseURL(
                    R2BasicWebView.publicationBaseUrl + link.href.removePrefix("/"),
                    String(publication.get(link) ?: ByteArray(0), Charsets.UTF_8),
                    link.type ?: "application/xhtml+xml",
                    "UTF-8",
                    null
                )
                savedUserProperties().forEach { (name, value) -> setProperty(name, value) }
            }
            val page = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply {
                    id = R.id.book_title
                    text = publication.metadata.title
                })
                addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        private fun savedUserProperties(): List<Pair<String, String>> {
            val file = File(requireContext().filesDir, Injectable.Style.rawValue + "/UserProperties.json")
            if (!file.exists()) return emptyList()
            val json = JSONArray(file.readText())
            return (0 until json.length()).map { json.getJSONObject(it) }.map { it.getString("name") to it.getString("value") }
        }
    }

    companion object {
        fun createFactory(
            publication: Publication,
            initialLocator: Locator? = null,
            listener: Listener? = null,
            config: Configuration = Configuration(),
        ): FragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == EpubNavigatorFragment::class.java.name) {
                    EpubNavigatorFragment(publication, initialLocator, listener, config)
                } else {
                    super.instantiate(classLoader, className)
                }
        }
    }
}
