package com.jalberen.android.prototype.util.ktx

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.jalberen.android.domain.model.AssetCollection
import com.jalberen.android.player.model.Tag
import com.jalberen.android.player.model.Track
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.NavBarConfig
import com.jalberen.android.shared.model.SubTabConfig
import com.jalberen.android.shared.model.TabConfig
import com.jalberen.android.ui.rules.TrackBool
import timber.log.Timber

/**
 * The argument under which a sub tab's page gets its SubTabConfig (see SubtabPagerAdapter).
 */
const val ARG_SUB_TAB_CONFIG = "subTabConfig"

/**
 * The main tab this screen shows, as the navigation graph hands it on; null for a sub tab's page
 * and for screens that are not tabs.
 */
@Suppress("DEPRECATION")
val Fragment.tabModel: MainTabConfig?
    get() = arguments?.getParcelable(AppNavGraph.ARG_TAB_CONFIG)

/**
 * The sub tab this page shows inside the sub tab host; null elsewhere.
 */
@Suppress("DEPRECATION")
val Fragment.subTabModel: SubTabConfig?
    get() = arguments?.getParcelable(ARG_SUB_TAB_CONFIG)

/**
 * The tab or sub tab this screen shows.
 */
fun Fragment.getTabConfig(): TabConfig? = tabModel ?: subTabModel

/**
 * A tap on one of the top bar's items: settings and search open the tab of that type; the logo
 * and the label do nothing.
 */
fun Fragment.topBarAction(action: NavBarConfig.Item) {
    val route = when (action) {
        NavBarConfig.Item.SETTINGS -> NavRoute.Settings
        NavBarConfig.Item.SEARCH -> NavRoute.Search
        else -> return
    }
    val navController = findNavController()
    val destination = navController.graph.firstOrNull { it.route?.startsWith("${route.name}/") == true }
        ?: return Timber.w("no destination for $route")
    // as the bottom bar opens a tab: this tab's back stack is kept for its own item
    navController.navigate(destination.route!!, navOptions {
        launchSingleTop = true
        restoreState = true
        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
    })
}

fun Fragment.openTrackDetails(track: Track) {
    findNavController().navigate(append(NavRoute.TrackDetails, track.id))
}

fun Fragment.openTag(tag: Tag) {
    findNavController().navigate(append(NavRoute.Tags, tag.slug) + "?name=" + Uri.encode(tag.name))
}

fun Fragment.openCollection(collection: AssetCollection) {
    findNavController().navigate(append(NavRoute.CollectionDetails, collection.id))
}

fun Fragment.openPlaylist(playlistId: Long) {
    findNavController().navigate(append(NavRoute.PlaylistDetails, playlistId.toString()))
}

fun Fragment.openUri(uri: Uri) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "nothing opens $uri")
    }
}

/**
 * Shares the track's link: the share object's url, else the legacy share url; a track with
 * neither is not shared.
 */
fun Fragment.shareTrack(track: Track) {
    val rules = TrackBool.TrackRules(track)
    if (!rules.bool(TrackBool.ShowShare)) return
    val url = if (rules.bool(TrackBool.ShowShareUrl)) track.share?.url else track.shareUrl
    val text = listOfNotNull(track.name, url).joinToString("\n")
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, track.name)
        .putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, track.name))
}
