/*
 * Shows the items of one navigation section. newInstance packs the section and an optional palette
 * into the arguments, and onViewCreated reads them back. It then builds the adapter with bookmark
 * and annotation flags taken from the section type, fills the list, toggles the empty notice and
 * applies the palette colors.
 */
package com.jalberen.android.prototype.ebook.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.player.ebook.NavigationSection
import com.jalberen.android.player.ebook.NavigationSectionType
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.prototype.R

/**
 * One page of NavigationActivity: the items of a section (contents, bookmarks or annotations). A
 * tap ends the activity with the item's reader target under [resultTargetKey].
 */
class NavigationSectionItemsFragment : Fragment() {

    companion object {
        /**
         * Public so the activity's caller can read the chosen target from the result Intent.
         */
        const val resultTargetKey = "target"
        private const val sectionKey = "section"
        private const val paletteKey = "palette"

        /**
         * A null palette is stored as is and leaves the layout's default colors.
         */
        fun newInstance(section: NavigationSection, palette: Palette?) = NavigationSectionItemsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(sectionKey, section)
                putParcelable(paletteKey, palette)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_navigation_section_items, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was created without newInstance's section argument.
        val section = requireArguments().getParcelable<NavigationSection>(sectionKey)!!
        val palette = requireArguments().getParcelable<Palette>(paletteKey)

        val adapter = NavigationItemAdapter(
            onItemSelected = { target ->
                requireActivity().run {
                    // RESULT_OK with the target extra goes to whoever started the activity, and
                    // finish then returns to it.
                    setResult(Activity.RESULT_OK, Intent().putExtra(resultTargetKey, target))
                    finish()
                }
            },
            palette = palette,
            isBookmark = section.type == NavigationSectionType.BOOKMARKS,
            isAnnotation = section.type == NavigationSectionType.ANNOTATIONS
        )
        view.findViewById<RecyclerView>(R.id.navigation_items).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.submitList(section.items)

        // an empty bookmarks or annotations page says so
        val empty = view.findViewById<View>(R.id.navigation_empty)
        // A TOC page never shows the empty notice, even with no items.
        empty.visibility = if (section.items.isEmpty() && section.type != NavigationSectionType.TOC) View.VISIBLE else View.GONE
        // Only the background and the two empty-notice texts take palette colors here.
        palette?.let {
            view.setBackgroundColor(it.background)
            view.findViewById<TextView>(R.id.navigation_empty_title).setTextColor(it.foreground)
            view.findViewById<TextView>(R.id.navigation_empty_subtitle).setTextColor(it.foreground)
        }
    }
}
