package com.jalberen.android.prototype.settings

import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.databinding.ItemSettingsBinding

/** One link row of the settings list (SettingsAdapter). */
class SettingsHolder(val binding: ItemSettingsBinding) : RecyclerView.ViewHolder(binding.root)
