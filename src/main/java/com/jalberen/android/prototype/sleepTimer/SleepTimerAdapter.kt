/*
 * Backs the sleep timer option list. showOptions turns each option value, in seconds, into a
 * SleepOptionModel through Factory, which works out a label, and then refreshes the whole list.
 * Each VH builds its background and separator once and, on every bind, stores the current model
 * and listener so that its one click listener reports the right item. A negative option stands for
 * cancelling the timer. The inflater and listener are lateinit and must be set before the
 * RecyclerView creates or binds any holder, or the first access throws.
 */
package com.jalberen.android.prototype.sleepTimer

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
import javax.inject.Inject

class SleepTimerAdapter @Inject constructor(
    private val factory: Factory
) : RecyclerView.Adapter<SleepTimerAdapter.VH>() {
    /**
     * Replaced as a whole by showOptions and read by position in onBindViewHolder.
     */
    private val items = mutableListOf<SleepOptionModel>()
    lateinit var listener: Listener
    lateinit var inflater: LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH.create(inflater, parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int): Unit = holder.init(items[position], listener)

    /**
     * Duplicate values become separate rows, and an empty list clears the rows. The whole list is
     * refreshed because no per-item change is tracked.
     */
    fun showOptions(list: List<Int>) {
        items.clear()
        items.addAll(
            list.map { factory.create(it) }
        )
        notifyDataSetChanged()
    }

    interface Listener {
        fun onClicked(option: Int)
        fun onClickedCancelSleep()
    }

    class Factory(
        val context: Context
    ) {
        fun create(option: Int): SleepOptionModel = SleepOptionModel(context, option)
    }

    /**
     * Equality and hashing come only from option, because label is declared in the body.
     */
    data class SleepOptionModel(
        val option: Int
    ) {
        lateinit var label: String

        // option is given in seconds; whole hours above one hour are shown as hours
        constructor(context: Context, option: Int) : this(option) {
            // Negative options leave label uninitialized, so reading it for them would throw.
            // VH.init shows the cancel text for them and never reads label.
            if (option < 0) return

            val minutes = option / 60
            val hours = minutes / 60
            // Integer division drops leftover seconds. For example, 7200 gives 120 minutes, which
            // is above 60 and divisible by 60, so the label shows 2 hours. 5400 gives 90 minutes,
            // which is not a whole hour, so it shows 90 minutes. 3600 gives exactly 60 minutes,
            // which is not above 60, so it also stays in minutes.
            val labelRes = if (minutes > 60 && minutes % 60 == 0) {
                R.string.generic_format_hours
            } else {
                R.string.generic_format_minutes
            }
            val value = if (minutes > 60 && minutes % 60 == 0) {
                hours
            } else {
                minutes
            }

            label = context.resources.getString(labelRes, value.toString())
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            fun create(inflater: LayoutInflater, parent: ViewGroup): VH {
                val view = inflater.inflate(R.layout.li_sleep_option, parent, false)
                return VH(view)
            }
        }

        private val sleepLabel: TextView = view.findViewById(R.id.label)
        /**
         * Placeholder values that init overwrites with resource colors before any bind.
         */
        private var colorText = 1
        private var colorSelectedText = 1
        private var model: SleepOptionModel? = null
        private var adapterListener: Listener? = null

        /**
         * One listener serves the holder for its whole life. It reads the fields that init last
         * set, so a recycled holder reports its current item. Before the first bind, both fields
         * are null and a click does nothing.
         */
        private val clickListener = View.OnClickListener {
            val listener = adapterListener
            val data = model
            if (listener != null && data != null) {
                if (data.option < 0) {
                    listener.onClickedCancelSleep()
                } else {
                    listener.onClicked(data.option)
                }
            }
        }

        init {
            val displayMetrics = itemView.resources.displayMetrics
            val separatorThickness = displayMetrics.density
            val separatorPadding =
                itemView.resources.getDimension(R.dimen.snooze_item_separator_padding_side)
            val separatorColor =
                ContextCompat.getColor(itemView.context, R.color.snooze_item_separator_color)

            colorSelectedText =
                ContextCompat.getColor(itemView.context, R.color.snooze_item_selected_text_color)
            colorText = ContextCompat.getColor(view.context, R.color.snooze_item_text_color)
            // A press overlay in the text color at alpha 70 out of 255.
            val overlayColor = Color.argb(
                70,
                Color.red(colorText),
                Color.green(colorText),
                Color.blue(colorText)
            )
            // The state drawable is the bottom layer and the separator stroke is drawn over it.
            view.background = LayerDrawable(
                arrayOf(
                    StateDrawable.getDrawable(Color.WHITE, overlayColor),
                    StrokeDrawable().apply {
                        // Only the second of the four widths is set. Its thickness is one density
                        // unit, and it is padded in from both sides.
                        setStrokeWidths(0, separatorThickness.toInt(), 0, 0)
                        setStrokeColor(separatorColor)
                        setPadding(separatorPadding.toInt(), 0, separatorPadding.toInt(), 0)
                    }
                )
            )

            view.setOnClickListener(clickListener)
        }

        /**
         * Called on every bind. Both the typeface and the color are set in each branch, so a
         * recycled holder never keeps the bold cancel style.
         */
        fun init(model: SleepOptionModel, adapterListener: Listener) {
            this.model = model
            this.adapterListener = adapterListener
            with(sleepLabel) {
                if (model.option < 0) {
                    setText(R.string.sleeptimer_button_cancel)
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(colorSelectedText)
                } else {
                    text = model.label
                    setTypeface(Typeface.create(typeface, Typeface.NORMAL))
                    setTextColor(colorText)
                }
            }
        }
    }
}
