/*
 * Lists font choices as image cards in a RecyclerView and marks the chosen one with a check. Each
 * row's image comes from its position through getImageForFont and is tinted with the palette
 * foreground when a palette is given. A click reports the row's position to the caller, moves the
 * check from the cached view to the clicked row and updates currentFont, so later binds mark the
 * same row.
 */
package com.jalberen.android.prototype.ebook.reader

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ItemFontBinding

class FontsAdapter(
    private val fontList: List<String>,
    private val palette: Palette?,
    private var currentFont: Int,
    private val onFontClick: (Int) -> Unit
) : RecyclerView.Adapter<FontViewHolder>() {

    companion object {
        /**
         * Maps a font index to its preview drawable; indexes 0 to 7 each have one and any other
         * index returns 0.
         */
        fun getImageForFont(font: Int): Int {
            return when (font) {
                0 -> R.drawable.font_original
                1 -> R.drawable.font_pt_serif
                2 -> R.drawable.font_roboto
                3 -> R.drawable.font_source_sans_pro
                4 -> R.drawable.font_vollkorn
                5 -> R.drawable.font_opendyslexic
                6 -> R.drawable.font_accessibledfa
                7 -> R.drawable.font_ia_writer_duospace
                else -> 0
            }
        }
    }

    /**
     * Cached to be able to hide the check mark when an item is
     * selected.
     */
    private var lastSelectedCheck: ImageView? = null

    /**
     * The row count follows fontList while images follow position, so rows past index 7 get 0 from
     * getImageForFont.
     */
    override fun getItemCount(): Int {
        return fontList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val binding = ItemFontBinding.inflate(LayoutInflater.from(parent.context))
        return FontViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val binding = holder.binding

        // Caches only the current font's check mark so a later click can hide it. A recycled row
        // may still show the check of the font it showed before, so other fonts hide it.
        if (position == currentFont) {
            binding.check.visible()
            lastSelectedCheck = binding.check
        } else {
            binding.check.visibility = View.GONE
        }

        val title = fontList[position]

        palette?.let {
            val colorStateList = ColorStateList.valueOf(it.foreground)
            ImageViewCompat.setImageTintList(binding.imageFont, colorStateList)
            ImageViewCompat.setImageTintList(binding.check, colorStateList)
        }

        // The image is picked by position, not by title, so fontList must list fonts in the order
        // getImageForFont expects.
        val cardImage = getImageForFont(position)
        binding.imageFont.setImageResource(cardImage)
        binding.container.setOnClickListener {
            // bindingAdapterPosition is read when the click happens, so the reported index is the
            // row's current position rather than the position captured at bind time.
            onFontClick.invoke(holder.bindingAdapterPosition)
            // Hides the previously selected check before caching this row's, so only one check
            // stays visible.
            lastSelectedCheck?.visibility = View.GONE
            currentFont = holder.bindingAdapterPosition
            lastSelectedCheck = binding.check
            binding.check.visible()
        }
    }


}
