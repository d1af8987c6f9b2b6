/*
 * Converts between stored locator JSON strings and Readium Locator objects. It builds navigation
 * data from a table of contents, bookmarks or annotations, each wrapped as one section in
 * NavigationData. TOC entries are flattened depth first, and each keeps its nesting level.
 * getActivity walks context wrappers until it reaches an Activity.
 */
@file:JvmName("ReadiumReaderKt")

package com.jalberen.android.player.readium.reader

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.jalberen.android.player.ebook.Meta
import com.jalberen.android.player.ebook.NavigationDataResult
import com.jalberen.android.player.ebook.NavigationItem
import com.jalberen.android.player.ebook.NavigationSection
import com.jalberen.android.player.ebook.NavigationSectionType
import com.jalberen.android.player.model.EbookAnnotation
import com.jalberen.android.player.model.EbookBookmark
import org.json.JSONException
import org.json.JSONObject
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.toLocator
import timber.log.Timber

/**
 * Stored annotation target is JSON string of org.readium.r2.shared.publication.Locator.
 * The JSON formatted using Locator.toJSON().toString().
 */
internal fun String.toLocator(): Locator? {
    // Invalid JSON is logged and the result is null. A Locator.fromJSON result of null is also
    // returned as null.
    val locator = try {
        JSONObject(this)
    } catch (e: JSONException) {
        Timber.e(e)
        null
    }?.toLocatorWithWorkaround()
    if (locator == null) Timber.d("Failed to parse locator.")
    return locator
}

private fun JSONObject.toLocatorWithWorkaround(): Locator? {
    // a missing "type" gets a placeholder so that the locator can still be parsed
    if (optString("type").isEmpty()) put("type", "WORKAROUND")
    // The rebuilt locator keeps only href, type, title, locations and text. A placeholder type
    // stays in it.
    return Locator.fromJSON(this)
        ?.let { locator ->
            Locator(
                href = locator.href,
                type = locator.type,
                title = locator.title,
                locations = locator.locations,
                text = locator.text
            )
        }
}

/**
 * The result is always a single TOC section, which is empty when the list is empty.
 */
fun List<Link>.toNavigationData(): NavigationDataResult {
    val items = mutableListOf<NavigationItem>()
    addFromLinks(items, this)
    val section = NavigationSection(NavigationSectionType.TOC, items)
    return NavigationDataResult.NavigationData(listOf(section))
}

fun List<EbookBookmark>.bookmarkToNavigation(): NavigationDataResult.NavigationData {
    // Keeps input order. The title is the bookmark title, and the target string is passed through
    // unparsed.
    val items = ArrayList<NavigationItem>(this.size)
    this.forEach {
        items.add(NavigationItem(title = it.title, readerTarget = it.target, meta = Meta(it.progress, it.page, it.created)))
    }
    val section = NavigationSection(NavigationSectionType.BOOKMARKS, items)
    return NavigationDataResult.NavigationData(listOf(section))
}

fun List<EbookAnnotation>.annotationsToNavigation(): NavigationDataResult.NavigationData {
    val items = ArrayList<NavigationItem>(this.size)
    this.forEach {
        // For annotations, the title is the highlighted text and the note is carried in Meta.
        items.add(NavigationItem(title = it.highlight, readerTarget = it.target, meta = Meta(it.progress, it.page, it.created, it.note)))
    }
    val section = NavigationSection(NavigationSectionType.ANNOTATIONS, items)
    return NavigationDataResult.NavigationData(listOf(section))
}

private fun addFromLinks(items: MutableList<NavigationItem>, links: List<Link>, level: Int = 0) {
    // Nesting depth is capped. Links at level 19 are added, but their children at level 20 and any
    // deeper levels are dropped.
    if (level < 20) {
        for (link in links) {
            items.add(link.toNavigationItem(level))
            addFromLinks(items, link.children, level + 1)
        }
    }
}

private fun Link.toNavigationItem(level: Int) =
    NavigationItem(title = this.title.orEmpty(), readerTarget = this.toLocator().toJSON().toString(), level = level)

/**
 * Unwraps base contexts recursively. Returns null if the chain ends without an Activity.
 */
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> this.baseContext?.getActivity()
    else -> null
}
