package com.jalberen.android.prototype.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavType
import androidx.navigation.activity
import androidx.navigation.createGraph
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.fragment
import androidx.navigation.get
import com.jalberen.android.prototype.downloads.DownloadsFragment
import com.jalberen.android.prototype.browse.BrowseComposeFragment
import com.jalberen.android.prototype.playerActivity.PlayerActivity
import com.jalberen.android.prototype.feed.FeedComposeFragment
import com.jalberen.android.prototype.playlist.PlaylistDetailsComposeFragment
import com.jalberen.android.prototype.search.SearchComposeFragment
import com.jalberen.android.prototype.splash.SplashActivity
import com.jalberen.android.prototype.subscription.PaywallActivity
import com.jalberen.android.prototype.settings.SettingsFragment
import com.jalberen.android.prototype.tabs.CollectionsComposeFragment
import com.jalberen.android.prototype.tabs.FavoritesComposeFragment
import com.jalberen.android.prototype.tabs.HistoryComposeFragment
import com.jalberen.android.prototype.tabs.QueueComposeFragment
import com.jalberen.android.prototype.tabs.RemoteTracksComposeFragment
import com.jalberen.android.prototype.tabs.SubtabsFragment
import com.jalberen.android.prototype.tabs.TagsComposeFragment
import com.jalberen.android.shared.model.MainTabConfig
import kotlin.reflect.KClass

/**
 * The tab host's navigation graph, built at runtime from the tab config: one destination per tab,
 * routed "<NavRoute>/<tab index>", which hands its MainTabConfig to the screen under
 * [ARG_TAB_CONFIG].
 */
object AppNavGraph {

    const val ARG_TAB_CONFIG = "tabConfig"

    /**
     * The screen of each tab route. A tab type's screen joins here when it is in the build; a tab
     * whose screen is missing shows an empty page meanwhile.
     */
    private val tabScreens: Map<NavRoute, KClass<out Fragment>> = mapOf(
        NavRoute.Settings to SettingsFragment::class,
        NavRoute.Subtabs to SubtabsFragment::class,
        NavRoute.Favorites to FavoritesComposeFragment::class,
        NavRoute.Collections to CollectionsComposeFragment::class,
        NavRoute.RemoteTracks to RemoteTracksComposeFragment::class,
        NavRoute.History to HistoryComposeFragment::class,
        NavRoute.Tags to TagsComposeFragment::class,
        NavRoute.Queue to QueueComposeFragment::class,
        NavRoute.Downloads to DownloadsFragment::class,
        NavRoute.Browse to BrowseComposeFragment::class,
        NavRoute.Search to SearchComposeFragment::class,
        NavRoute.Feed to FeedComposeFragment::class,
    )

    /**
     * The start destination is the lowest-index tab that has a screen. The graph also holds the
     * start of the app (NavRoute.Main, after a sign-out) and the paywall.
     */
    fun create(tabs: List<MainTabConfig>, navController: NavController): NavGraph {
        val shownTabs = tabs.filter { tabScreens.containsKey(navRoute(it.type)) }
        val start = (shownTabs.minByOrNull { it.index } ?: tabs.first()).getRoute()
        return navController.createGraph(startDestination = start) {
            tabs.forEach { tab ->
                destination(
                    FragmentNavigatorDestinationBuilder(
                        provider[FragmentNavigator::class],
                        tab.getRoute(),
                        tabScreens[navRoute(tab.type)] ?: Fragment::class
                    ).apply {
                        argument(ARG_TAB_CONFIG) {
                            type = NavType.ParcelableType(MainTabConfig::class.java)
                            defaultValue = tab
                        }
                    }
                )
            }
            activity(NavRoute.Main.name) { activityClass = SplashActivity::class }
            activity(NavRoute.Paywall.name) { activityClass = PaywallActivity::class }
            activity(NavRoute.Player.name) { activityClass = PlayerActivity::class }
            libraryRoutes()
            fragment<PlaylistDetailsComposeFragment>(append(NavRoute.PlaylistDetails, "{${PlaylistDetailsComposeFragment.ARG_PLAYLIST_ID}}"))
            fragment<FeedComposeFragment>(FeedComposeFragment.route("{${FeedComposeFragment.ARG_FEED_ID}}"))
            fragment<BrowseComposeFragment>(BrowseComposeFragment.route("{${BrowseComposeFragment.ARG_ENDPOINT_ID}}"))
        }
    }

    internal fun navRoute(type: MainTabConfig.Type): NavRoute = when (type) {
        MainTabConfig.Type.BROWSE -> NavRoute.Browse
        MainTabConfig.Type.MULTI -> NavRoute.Subtabs
        MainTabConfig.Type.FEED -> NavRoute.Feed
        MainTabConfig.Type.QUEUE -> NavRoute.Queue
        MainTabConfig.Type.DOWNLOADS -> NavRoute.Downloads
        MainTabConfig.Type.FAVORITES -> NavRoute.Favorites
        MainTabConfig.Type.SETTINGS -> NavRoute.Settings
        MainTabConfig.Type.SEARCH -> NavRoute.Search
        MainTabConfig.Type.COLLECTIONS -> NavRoute.Collections
        MainTabConfig.Type.REMOTE -> NavRoute.RemoteTracks
        MainTabConfig.Type.HISTORY -> NavRoute.History
        MainTabConfig.Type.ALL_TAGS -> NavRoute.Tags
    }
}

/**
 * The route of a tab's destination, e.g. "Browse/0"; the index keeps two tabs of one type apart.
 */
fun MainTabConfig.getRoute(): String = append(AppNavGraph.navRoute(type), index.toString())

/**
 * A route with its argument, e.g. append(NavRoute.TrackDetails, "12") gives "TrackDetails/12".
 */
fun append(route: NavRoute, value: String): String = "${route.name}/$value"
