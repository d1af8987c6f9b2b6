/*
 * Binds the navigation items of one section to list rows, with constructor flags choosing search,
 * bookmark or annotation display. Each title is built as prefix + title + suffix in a
 * SpannableString, and only the title part gets a decoration: blue text for search results, a
 * translucent yellow highlight for annotations, and bold otherwise. Bookmark and annotation rows
 * also show the created date and page, and annotation rows show the note. Rows are indented by
 * item level, and a tap passes the item's readerTarget to onItemSelected.
 */
package com.jalberen.android.prototype.ebook.navigation

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.jalberen.android.player.ebook.NavigationItem
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.prototype.databinding.ItemListNavigationBinding

/**
 * The flags are fixed for the whole adapter; isSearch is checked before isAnnotation for title
 * styling, so search styling wins when both are set.
 */
class NavigationItemAdapter(
    private val onItemSelected: (String) -> Unit,
    private val palette: Palette?,
    private val isSearch: Boolean = false,
    private val isBookmark: Boolean = false,
    private val isAnnotation: Boolean = false
) : ListAdapter<NavigationItem, NavigationItemAdapter.ViewHolder>(DiffCallback()) {

    class ViewHolder(val binding: ItemListNavigationBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Full equality is used for both identity and contents, so a changed item is treated as a
     * removal plus an insertion rather than an update.
     */
    private class DiffCallback : DiffUtil.ItemCallback<NavigationItem>() {
        override fun areItemsTheSame(oldItem: NavigationItem, newItem: NavigationItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: NavigationItem, newItem: NavigationItem): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemListNavigationBinding.inflate(inflater, parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding
        val item = getItem(position)
        val text = formatTitle(item)

        // Without a palette the layout's colours stay.
        palette?.let {
            binding.root.setBackgroundColor(it.background)
            binding.title.setTextColor(it.foreground)
            binding.note.setTextColor(it.foreground)
            binding.date.setTextColor(it.foreground)
            binding.page.setTextColor(it.foreground)
        }
        binding.title.text = text

        if (isBookmark || isAnnotation) {
            binding.date.text = item.meta?.created
            binding.page.text = item.meta?.page
        }

        // The note is only ever made visible and never hidden again; this holds because every row
        // of one adapter takes the same branch.
        if (isAnnotation) {
            binding.note.visibility = View.VISIBLE
            binding.note.text = item.meta?.note
        }

        // The margin is set in raw pixels, 20 per level, so level 2 gives 40 px; the cast requires
        // the parent to supply MarginLayoutParams.
        binding.root.layoutParams.let {
            (it as ViewGroup.MarginLayoutParams).leftMargin = item.level * 20
        }

        binding.root.setOnClickListener {
            onItemSelected(item.readerTarget)
        }
    }

    private fun formatTitle(item: NavigationItem): SpannableString {
        // A null prefix or suffix counts as empty, so the span offsets still match the built
        // string.
        val prefix = item.titlePrefix ?: ""
        val suffix = item.titleSuffix ?: ""
        val title = "$prefix${item.title}$suffix"
        val string = SpannableString(title)

        if (isSearch) {
            setDecoration(string, prefix, item, ForegroundColorSpan(Color.BLUE))
        } else if (isAnnotation) {
            // Alpha 100 out of 255 keeps the yellow highlight translucent.
            setDecoration(string, prefix, item, BackgroundColorSpan(ColorUtils.setAlphaComponent(Color.YELLOW, 100)))
        } else {
            setDecoration(string, prefix, item, StyleSpan(Typeface.BOLD))
        }

        return string
    }

    private fun setDecoration(
        string: SpannableString,
        prefix: String,
        item: NavigationItem,
        decoration: Any
    ) {
        // The span covers only the title; with prefix "1. " and title "Intro" it spans offsets 3
        // to 8 and leaves the suffix plain.
        val start = prefix.length
        val end = start + item.title.length
        val flags = 0
        string.setSpan(decoration, start, end, flags)
    }
}
