package com.jalberen.android.prototype.ebook.reader

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.databinding.ItemFontBinding

/** One row of FontsAdapter. */
class FontViewHolder(val binding: ItemFontBinding) : RecyclerView.ViewHolder(binding.root)

/** A SeekBar listener where only the calls of interest are overridden. */
abstract class OnSeekBarChangeListenerAdapter : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}

fun View.visible() {
    visibility = View.VISIBLE
}
