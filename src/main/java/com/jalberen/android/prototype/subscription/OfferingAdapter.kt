/*
 * Renders paywall offerings as a vertical list, where each row shows an offering's heading and a
 * nested PaywallAdapter of its packages. setItems replaces the map from offering to packages and
 * triggers a full rebind. With two or more offerings, one separator row is inserted before the
 * last offering. Every bound offering row records its nested adapter in a shared list, so
 * selectOption can push a chosen package to all of them.
 */
package com.jalberen.android.prototype.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.databinding.LiPaywallOfferingBinding
import com.jalberen.android.prototype.databinding.ViewSeparatorOrBinding
import com.jalberen.android.shared.helper.ConfigResources
import com.jalberen.android.shared.model.Offering
import com.jalberen.android.shared.util.getStringByResourceName
import com.revenuecat.purchases.Package

class OfferingAdapter(
    val listener: PaywallAdapter.Listener,
    val isUpgrade: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by offering identifier. Keys and values are read by index with elementAt, so both
     * lookups walk the same iteration order of the unmodified map.
     */
    private val items: HashMap<String, List<Package>> = hashMapOf()
    /**
     * Appended to on every offering bind, and selectOption forwards to each entry.
     */
    private val adapters = mutableListOf<PaywallAdapter>()

    fun setItems(items: Map<String, List<Package>>) {
        this.items.clear()
        this.items.putAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_OFFERING -> {
                val binding =
                    LiPaywallOfferingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OfferingViewHolder(binding)
            }
            TYPE_SEPARATOR -> {
                val binding =
                    ViewSeparatorOrBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SeparatorViewHolder(binding)
            }
            else -> {
                throw IllegalAccessException("Unknown type")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            TYPE_OFFERING -> {
                val context = holder.itemView.context
                // The separator takes one row, so the last row maps back to the previous entry.
                val pos = if (position == 0 || position != itemCount - 1) position else position - 1
                val viewHolder = holder as OfferingViewHolder

                // Get the heading
                viewHolder.binding.heading.text = ConfigResources.getRevenueCatOfferings().find {
                    // If no configured offering matches this identifier, or it has no heading, the
                    // heading text is set to null.
                    it.identifier == items.keys.elementAt(pos)
                }?.heading?.let { context.getStringByResourceName(it) }

                // Create adapter for package options
                val adapter = PaywallAdapter(PaywallAdapter.Factory(context)).apply {
                    adapters.add(this)
                    inflater = LayoutInflater.from(context)
                    listener = this@OfferingAdapter.listener
                    showOptions(items.values.elementAt(pos), isUpgrade)
                }
                viewHolder.binding.packages.adapter = adapter
            }
            TYPE_SEPARATOR -> {
                // nothing to bind
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        // Adds one row for the separator only when there are at least two offerings, so 0 gives 0,
        // 1 gives 1 and 2 gives 3.
        return if (items.size < 2) items.size else items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The separator sits second to last, just before the final offering. The itemCount > 2
        // check excludes lists of zero or one offering.
        return if (itemCount > 2 && position == itemCount - 2) {
            TYPE_SEPARATOR
        } else {
            TYPE_OFFERING
        }
    }

    /**
     * Forwards the chosen package to every nested adapter recorded in adapters.
     */
    fun selectOption(info: Package) {
        adapters.forEach {
            it.selectOption(info)
        }
    }

    companion object {
        const val TYPE_OFFERING = 1
        const val TYPE_SEPARATOR = 2
    }

    class OfferingViewHolder(val binding: LiPaywallOfferingBinding) : RecyclerView.ViewHolder(binding.root)
    class SeparatorViewHolder(binding: ViewSeparatorOrBinding) : RecyclerView.ViewHolder(binding.root)
}
