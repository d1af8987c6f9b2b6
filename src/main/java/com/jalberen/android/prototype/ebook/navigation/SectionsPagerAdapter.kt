/*
 * Supplies one page per navigation section, each built by
 * NavigationSectionItemsFragment.newInstance from that section and the shared palette. Positions
 * index the given list directly, so it must be the same list used for the tab titles.
 */
package com.jalberen.android.prototype.ebook.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.jalberen.android.player.ebook.NavigationSection
import com.jalberen.android.player.ebook.Palette

class SectionsPagerAdapter(
    activity: FragmentActivity,
    private val sections: List<NavigationSection>,
    private val palette: Palette?
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = sections.size

    override fun createFragment(position: Int): Fragment {
        return NavigationSectionItemsFragment.newInstance(sections[position], palette)
    }
}
