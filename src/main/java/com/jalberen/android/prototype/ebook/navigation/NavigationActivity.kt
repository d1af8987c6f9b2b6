/*
 * Shows a book's navigation sections (table of contents, bookmarks, annotations) as swipeable
 * tabs. Callers build the launch Intent with intent(), which stores the navigation data and an
 * optional palette as extras. onCreate reads them back, applies the palette colours, keeps only
 * the three supported section types, and passes that same filtered list to both the pager adapter
 * and the tab mediator so that tab titles and pages line up. The close button and the home action
 * both go back.
 */
package com.jalberen.android.prototype.ebook.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.jalberen.android.player.ebook.NavigationDataResult
import com.jalberen.android.player.ebook.NavigationSectionType
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ActivityNavigationBinding
import com.google.android.material.tabs.TabLayoutMediator

import splitties.init.appCtx

class NavigationActivity : AppCompatActivity() {

    companion object {

        /**
         * Keys shared by intent() and onCreate, so both sides must use the same values.
         */
        private const val dataKey = "data"
        private const val paletteKey = "palette"

        fun intent(packageContext: Context, result: NavigationDataResult.NavigationData, palette: Palette?): Intent {
            return Intent(packageContext, NavigationActivity::class.java).apply {
                putExtra(dataKey, result)
                putExtra(paletteKey, palette)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The data extra is required; launching without it throws here.
        val data = intent.getParcelableExtra<NavigationDataResult.NavigationData>(dataKey)!!
        val palette = intent.getParcelableExtra<Palette>(paletteKey)

        // Without a palette the layout's own colours stay.
        palette?.let {
            window.statusBarColor = it.background
            binding.root.setBackgroundColor(it.background)
            binding.close.setColorFilter(it.foreground)
            binding.tabs.setBackgroundColor(it.background)
            binding.tabs.setSelectedTabIndicatorColor(it.foreground)
            // Normal and selected tabs get the same text colour, so only the indicator marks the
            // selected tab.
            binding.tabs.setTabTextColors(it.foreground, it.foreground)
        }

        binding.close.setOnClickListener {
            onBackPressed()
        }

        // Keeps the original order and drops every other type; for sections [TOC, other,
        // BOOKMARKS] the list becomes [TOC, BOOKMARKS], so pager position 1 is bookmarks.
        val sections = data.navigationSections.filter {
            listOf(NavigationSectionType.TOC, NavigationSectionType.BOOKMARKS, NavigationSectionType.ANNOTATIONS)
                .contains(it.type)
        }
        val adapter = SectionsPagerAdapter(this, sections, palette)
        binding.viewPager.adapter = adapter

        // Indexes the same filtered list as the adapter, so position n gets the title of page n;
        // the else branch leaves the tab without text.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = when (sections[position].type) {
                NavigationSectionType.TOC -> R.string.ebook_navigation_section_toc
                NavigationSectionType.BOOKMARKS -> R.string.ebook_navigation_section_bookmarks
                NavigationSectionType.ANNOTATIONS -> R.string.ebook_navigation_section_annotations
                else -> null
            }?.let {
                appCtx.resources.getString(it)
            }
        }.attach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home/up button behaves like back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
