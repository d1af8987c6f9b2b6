/*
 * Maps a tab's sub tabs to ViewPager2 pages. The page count and each position come straight from
 * tabModel.subtabs, and createFragment picks a screen by the sub tab's type.
 */
package com.jalberen.android.prototype.tabs

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalberen.android.prototype.downloads.DownloadsFragment
import com.jalberen.android.prototype.feed.FeedComposeFragment
import com.jalberen.android.prototype.util.ktx.ARG_SUB_TAB_CONFIG
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig

/**
 * One page per sub tab of the tab; each page's screen gets its SubTabConfig as an argument. A sub
 * tab type without a screen here shows an empty page.
 */
class SubtabPagerAdapter(
    fragment: Fragment,
    private val tabModel: MainTabConfig,
) : FragmentStateAdapter(fragment) {

    /**
     * An empty subtabs list gives a pager with no pages.
     */
    override fun getItemCount(): Int = tabModel.subtabs.size

    override fun createFragment(position: Int): Fragment {
        val subTab = tabModel.subtabs[position]
        // FOLLOWED_TAGS and ALL_TAGS share one screen, which can tell them apart only through the
        // config in its arguments.
        val page = when (subTab.type) {
            SubTabConfig.Type.FAVORITES -> FavoritesComposeFragment()
            SubTabConfig.Type.HISTORY -> HistoryComposeFragment()
            SubTabConfig.Type.COLLECTIONS -> CollectionsComposeFragment()
            SubTabConfig.Type.REMOTE -> RemoteTracksComposeFragment()
            SubTabConfig.Type.FOLLOWED_TRACKS -> FollowedTracksComposeFragment()
            SubTabConfig.Type.FOLLOWED_TAGS, SubTabConfig.Type.ALL_TAGS -> TagsComposeFragment()
            SubTabConfig.Type.QUEUE -> QueueComposeFragment()
            SubTabConfig.Type.FEED -> FeedComposeFragment()
            SubTabConfig.Type.DOWNLOADS -> DownloadsFragment()
            else -> Fragment()
        }
        // The whole SubTabConfig is put in the arguments, so it must be a type a Bundle can hold,
        // or bundleOf throws. Arguments are kept when FragmentStateAdapter restores a page.
        return page.apply { arguments = bundleOf(ARG_SUB_TAB_CONFIG to subTab) }
    }
}
