/*
 * Lists playback-rate options, showing the active one in bold with the selected colour, and
 * reports taps through Listener. showOptions turns each Float into a PlayRateModel through
 * Factory, stores the active value and redraws every row. Each VH builds its background and click
 * handler once and gets a new model and listener on every bind. inflater and listener are lateinit
 * and must be set before rows are created or bound.
 */
package com.jalberen.android.prototype.playRate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.util.StrokeDrawable
import java.util.Locale
import javax.inject.Inject

class PlayRateAdapter @Inject constructor(private val factory: Factory) : RecyclerView.Adapter<PlayRateAdapter.VH>() {

    lateinit var inflater: LayoutInflater
    lateinit var listener: Listener

    private val items = mutableListOf<PlayRateModel>()
    /**
     * Marks 1.0f as active until showOptions supplies a value.
     */
    private var activeOption = 1.0f

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH.create(inflater, parent)
    }

    override fun getItemCount() = items.count()

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // The match is exact Float equality, so 1.25f in the list matches only an active value of
        // exactly 1.25f.
        holder.init(item, listener, activeOption == item.option)
    }

    fun showOptions(list: List<Float>, active: Float) {
        this.items.clear()
        this.items.addAll(list.map { factory.create(it) })
        this.activeOption = active
        notifyDataSetChanged()
    }

    data class PlayRateModel(
        val option: Float,
    ) {
        /**
         * Only the Context constructor sets label, so models must come through Factory. Equality
         * and copy use option alone.
         */
        lateinit var label: String

        constructor(context: Context, option: Float) : this(option) {
            // Locale.US keeps a dot separator whatever the device locale, e.g. 1.5f becomes
            // "1.50".
            val multiplier = String.format(Locale.US, "%.2f", option)
            label = context.getString(R.string.player_play_rate, multiplier)
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rateLabel: TextView = itemView.findViewById(R.id.label)
        private var colorText = 1
        private var colorSelectedText = 1

        private var model: PlayRateModel? = null
        private var adapterListener: Listener? = null

        /**
         * A tap does nothing until init has supplied both the model and the listener.
         */
        private val clickListener = View.OnClickListener {
            adapterListener?.let { listener ->
                model?.let { model ->
                    listener.onClicked(model.option)
                }
            }
        }

        init {
            val density = itemView.resources.displayMetrics.density

            val strokeColor =
                ContextCompat.getColor(itemView.context, R.color.playback_rate_item_separator_color)


            colorSelectedText =
                    ContextCompat.getColor(itemView.context, R.color.playback_rate_item_selected_text_color)

            colorText =
                    ContextCompat.getColor(itemView.context, R.color.playback_rate_item_text_color)
            // Alpha 70 of 255 over the text colour's RGB gives a faint tint of the text colour.
            val highLightColor =
                Color.argb(70, Color.red(colorText), Color.green(colorText), Color.blue(colorText))

            val padding = itemView.resources.getDimension(R.dimen.playback_rate_item_separator_padding_side)
            val rect = StrokeDrawable().apply {
                // density.toInt() truncates, e.g. a density of 2.625 gives a width of 2 pixels.
                setStrokeWidths(0, density.toInt(), 0, 0)
                setStrokeColor(strokeColor)
                setPadding(padding.toInt(), 0, padding.toInt(), 0)
            }
            // Later layers draw on top, so the stroke is painted over the StateDrawable.
            val drawable = LayerDrawable(
                arrayOf(
                        StateDrawable.getDrawable(Color.WHITE, highLightColor),
                        rect
                )
            )
            itemView.background = drawable
            itemView.setOnClickListener(clickListener)
        }

        fun init(model: PlayRateModel, adapterListener: Listener, isActive: Boolean) {
            this.model = model
            this.adapterListener = adapterListener
            rateLabel.text = model.label

            if (isActive) {
                // Bold builds on the current typeface, keeping its family.
                rateLabel.setTypeface(rateLabel.typeface, Typeface.BOLD)
                rateLabel.setTextColor(colorSelectedText)
            } else {
                // Typeface.create is needed because setTypeface with NORMAL keeps an already bold
                // typeface, so a recycled row that was active would stay bold.
                rateLabel.setTypeface(Typeface.create(rateLabel.typeface, Typeface.NORMAL))
                rateLabel.setTextColor(colorText)
            }
        }

        companion object {
            fun create(inflater: LayoutInflater, parent: ViewGroup): VH {
                // attachToRoot is false because RecyclerView adds the row to its parent itself.
                return VH(inflater.inflate(R.layout.li_play_rate_option, parent, false))
            }
        }
    }

    interface Listener {
        fun onClicked(option: Float)
    }

    class Factory(val context: Context) {
        fun create(option: Float): PlayRateModel = PlayRateModel(context, option)
    }
}
