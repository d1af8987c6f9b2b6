/*
 * Binds a list of Setting items to RecyclerView rows built from ItemSettingsBinding, one row per
 * entry. Each bind looks up the label by resource name in the row's context and sets a click that
 * returns the bound Setting to the caller. It also calls the background factory again on every
 * bind and loads the arrow icon through the drawable context held by App.
 */
package com.jalberen.android.prototype.settings

import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.databinding.ItemSettingsBinding
import com.jalberen.android.shared.model.Setting
import com.jalberen.android.shared.util.getStringByResourceName

class SettingsAdapter(
    private val settingsItems: List<Setting>,
    private val background: () -> LayerDrawable,
    private val onItemClicked: (Setting) -> Unit
) : RecyclerView.Adapter<SettingsHolder>() {

    override fun getItemCount() = settingsItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsHolder {
        // Inflated with the parent (not attached to it), so the root's layout_* attributes from
        // the XML apply to the row.
        return SettingsHolder(
            ItemSettingsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: SettingsHolder, position: Int) {
        val uiContext = holder.itemView.context
        val drawableContext = App.get().drawableContext
        val settingItem = settingsItems[position]
        holder.binding.settingLabel.text = uiContext.getStringByResourceName(settingItem.label)
        // The listener captures this position's Setting, so a recycled holder gets a listener for
        // its new item when it is rebound.
        holder.binding.layoutHolder.setOnClickListener { onItemClicked(settingItem) }
        holder.binding.layoutHolder.background = background()
        holder.binding.icon.setImageDrawable(ContextCompat.getDrawable(drawableContext, R.drawable.ic_right_arrow))
    }

}
