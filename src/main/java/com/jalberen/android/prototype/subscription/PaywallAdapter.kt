/*
 * A RecyclerView adapter that shows subscription packages as selectable cards, or a single loading
 * row while no list is known. showOptions wraps each package in a ProductModel from the injected
 * factory, and a model with null details marks the loading row and decides the view type. The
 * selection is one index, selectedItem, which both card clicks and selectOption change; on a
 * change only the old and new rows are redrawn. Clicks go from ProductViewHolder to
 * internalListener, which updates the index before it calls the public listener. inflater and
 * listener are lateinit, so they must be set before views are created or a card is clicked.
 */
package com.jalberen.android.prototype.subscription

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalberen.android.prototype.R
import com.revenuecat.purchases.Package

import javax.inject.Inject

import timber.log.Timber

class PaywallAdapter @Inject constructor(private val factory: Factory) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onSubscriptionSelected(details: Package)
    }

    /**
     * A null details value stands for the loading placeholder. The secondary constructor drops the
     * context and keeps only details.
     */
    data class ProductModel(val details: Package?) {
        constructor(context: Context, details: Package?) : this(details)
    }

    class Factory(val context: Context) {
        fun create(details: Package?): ProductModel {
            return ProductModel(context, details)
        }
    }

    /**
     * Changed only by showOptions with a non-null list, so showLoading keeps the previous value.
     */
    private var isUpgrade = false
    private val items: ArrayList<ProductModel> = arrayListOf()
    /**
     * Index into items, with -1 meaning no card is selected.
     */
    private var selectedItem: Int = -1
    lateinit var inflater: LayoutInflater

    lateinit var listener: Listener

    /**
     * Receives clicks from product rows. It moves the selection and then calls the public
     * listener, so the listener is skipped when the clicked card was already selected.
     */
    private val internalListener = object : Listener {
        override fun onSubscriptionSelected(details: Package) {
            // The bounds check matters because showLoading leaves selectedItem unchanged. For
            // example, with selectedItem 3 and only the one loading item, current is null instead
            // of an index error.
            val current = if (items.size > selectedItem && selectedItem >= 0) items[selectedItem].details else null
            if (details == current) {
                Timber.i("subscription selection has been dropped; it was already selected")
                return
            }
            // This is -1 when the package is not in items, which clears the selection while the
            // listener is still called.
            val itemIndex = findPosition(details)
            val oldSelected = selectedItem
            selectedItem = itemIndex
            // Both rows are rebound, so the old card loses its selected background and the new one
            // gains it.
            if (oldSelected >= 0) notifyItemChanged(oldSelected)
            if (selectedItem >= 0) notifyItemChanged(selectedItem)
            listener.onSubscriptionSelected(details)
        }
    }

    /**
     * Does a linear search using equals and returns the first match, or -1 for null or no match.
     */
    private fun findPosition(details: Package?): Int {
        if (details == null) return -1
        for (i in 0 until items.size) {
            if (items[i].details == details) {
                return i
            }
        }
        return -1
    }

    /**
     * The view type depends only on whether the model has details, so the loading row and the
     * product cards use different holders.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.details == null) TYPE_LOADING else TYPE_PRODUCT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOADING -> LoadingViewHolder.create(inflater, parent)
            TYPE_PRODUCT -> ProductViewHolder.create(inflater, parent)
            else -> throw RuntimeException()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Loading rows need no binding, so only product rows are bound. Selection is passed as a flag
     * computed from selectedItem at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_PRODUCT -> {
                (holder as ProductViewHolder).init(
                    items[position],
                    internalListener,
                    position == selectedItem,
                    isUpgrade,
                    getFreeTrialPeriodLabel,
                    holder.itemView.context
                )
            }
        }
    }

    /**
     * Replaces all items with one placeholder. It does not reset selectedItem or isUpgrade.
     */
    private fun showLoading() {
        items.clear()
        items.add(factory.create(null))
        notifyDataSetChanged()
    }

    /**
     * A null list shows the loading row instead of clearing the cards.
     */
    fun showOptions(list: List<Package>?, isUpgrade: Boolean = false) {
        if (list == null) {
            showLoading()
            return
        }
        this.isUpgrade = isUpgrade
        items.clear()
        for (item in list) {
            items.add(factory.create(item))
        }
        // A selection is kept only while its index still exists. With selectedItem 2 and three new
        // items it stays 2, even if that row now holds a different package; with two items it
        // becomes -1.
        if (items.size <= selectedItem) {
            selectedItem = -1
        }
        notifyDataSetChanged()
    }

    /**
     * Moves the selection without calling listener. A null or unknown package gives -1 and clears
     * the selection.
     */
    fun selectOption(info: Package?) {
        val position = findPosition(info)
        val oldSelected = selectedItem
        if (position == oldSelected) {
            Timber.i("this option has already been selected")
            return
        }
        selectedItem = position
        if (oldSelected >= 0) notifyItemChanged(oldSelected)
        if (selectedItem >= 0) notifyItemChanged(selectedItem)
    }

    /**
     * A card for one package. The constructor builds the background and outline once, and init
     * binds data each time the row is reused.
     */
    class ProductViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val container = view.findViewById<ConstraintLayout>(R.id.container)
        private val price = view.findViewById<TextView>(R.id.price)
        private val period = view.findViewById<TextView>(R.id.period)
        private val trial = view.findViewById<TextView>(R.id.trial)
        private val banner = view.findViewById<TextView>(R.id.banner)
        private val bannerLayout = view.findViewById<LinearLayout>(R.id.banner_layout)
        private var model: ProductModel? = null
        private var adapterListener: Listener? = null

        /**
         * Reads model and adapterListener when the click happens, so a reused holder reports the
         * package it was most recently bound to.
         */
        private val clickListener = View.OnClickListener {
            adapterListener?.let { listener ->
                model?.let { item ->
                    listener.onSubscriptionSelected(item.details!!)
                }
            }
        }

        var textColor = 1

        init {
            textColor = ContextCompat.getColor(view.context, R.color.lightText)
            val cornerRadius: Float =
                view.context.resources.getDimension(R.dimen.paywall_li_corner_roundness)
            // StateListDrawable uses the first state that matches. The selected state with alpha
            // 200 must therefore come before the wildcard with alpha 50, because the wildcard
            // matches every state.
            val background = StateListDrawable()
            val alpha = 50
            background.addState(
                intArrayOf(android.R.attr.state_selected),
                ColorDrawable(ContextCompat.getColor(itemView.context, R.color.tint1)).apply {
                    this.alpha = 200
                }
            )
            background.addState(
                StateSet.WILD_CARD,
                ColorDrawable(ContextCompat.getColor(itemView.context, R.color.tint1)).apply {
                    this.alpha = alpha
                }
            )
            // pre-M wraps the state list in a LayerDrawable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container.background = background
            } else {
                container.background = LayerDrawable(arrayOf<Drawable>(background))
            }
            container.setOnClickListener(clickListener)

            // round corners
            container.apply {
                clipToOutline = true
                // The outline is computed from the view's current size each time it is requested,
                // and one Rect is reused for this.
                outlineProvider = object : ViewOutlineProvider() {
                    val rect = Rect()
                    override fun getOutline(view: View, outline: Outline) {
                        // The indexed set calls Rect.set(0, 0, width, height).
                        rect[0, 0, view.width] = view.height
                        outline.setRoundRect(rect, cornerRadius)
                    }
                }
            }
        }

        /**
         * Requires model.details to be non-null, because only product rows reach this method.
         */
        fun init(
            model: ProductModel,
            adapterListener: Listener,
            isItemSelected: Boolean,
            isUpgrade: Boolean,
            getFreeTrialPeriodLabel: (String, Context) -> String,
            context: Context
        ) {
            this.model = model
            this.adapterListener = adapterListener
            model.details!!.let {
                price.text = it.product.price.formatted
                // A missing period gives an empty string. getPeriodLabel then returns it
                // unchanged, and the frequency falls back to the default string.
                val durationAsIso8601String = it.product.period?.iso8601 ?: ""
                val periodLabel =
                    getPeriodLabel(itemView.resources, durationAsIso8601String)
                period.text = itemView.resources.getString(R.string.paywall_period, periodLabel)
                // hide trial info for upgrades
                trial.visibility = if (isUpgrade) View.GONE else View.VISIBLE

                // The billing period of the free trial phase, or an empty string when there is no
                // free trial.
                val freeTrialIso8601String = it.product.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601 ?: ""
                val trialLabel = getFreeTrialPeriodLabel(freeTrialIso8601String, context)
                val sb = StringBuilder()
                // A blank label leaves out the trial text and the separator, so only the frequency
                // is shown. Otherwise the text reads like the trial banner, then "  •  ", then the
                // frequency.
                if (trialLabel.isNotBlank()) {
                    sb.append(itemView.context.getString(R.string.paywall_trialbanner, trialLabel))
                    sb.append("  •  ")
                }
                sb.append(
                    when (durationAsIso8601String) {
                        WEEK -> itemView.context.getString(R.string.paywall_frequency_week)
                        MONTH -> itemView.context.getString(R.string.paywall_frequency_month)
                        TWO_MONTH -> itemView.context.getString(R.string.paywall_frequency_two_month)
                        QUARTER -> itemView.context.getString(R.string.paywall_frequency_quarter)
                        HALF_YEAR -> itemView.context.getString(R.string.paywall_frequency_half_year)
                        YEAR -> itemView.context.getString(R.string.paywall_frequency_year)
                        else -> itemView.context.getString(R.string.paywall_frequency_default)
                    }
                )
                trial.text = sb.toString()

                // The selected flag drives the state list background built in init.
                container.isSelected = isItemSelected

                // show the description as banner only if it is short
                if (it.product.description.length < 20) {
                    banner.text = it.product.description
                    bannerLayout.visibility = View.VISIBLE
                } else {
                    bannerLayout.visibility = View.GONE
                }
            }
        }

        companion object {
            fun create(inflater: LayoutInflater, parent: ViewGroup): ProductViewHolder {
                return ProductViewHolder(
                    inflater.inflate(
                        R.layout.li_paywall_product,
                        parent,
                        false
                    )
                )
            }
        }
    }

    class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            fun create(inflater: LayoutInflater, parent: ViewGroup): LoadingViewHolder {
                return LoadingViewHolder(
                    inflater.inflate(
                        R.layout.li_paywall_product_loading,
                        parent,
                        false
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Row view types returned by getItemViewType and used by onCreateViewHolder.
         */
        const val TYPE_LOADING = 11
        const val TYPE_PRODUCT = 12

        /**
         * These are ISO 8601 period strings compared as exact text, so an equal length written
         * differently, such as "P12M", does not match YEAR.
         */
        const val WEEK = "P1W"
        const val MONTH = "P1M"
        const val TWO_MONTH = "P2M"
        const val QUARTER = "P3M"
        const val HALF_YEAR = "P6M"
        const val YEAR = "P1Y"

        /**
         * java.time needs API 26, and the SDK check guards that call. On older devices, or for an
         * empty string, the raw text is returned unchanged. Only the days field of the parsed
         * Period is used: "P7D" and "P1W" both give 7, followed by the days word.
         */
        @SuppressLint("NewApi")
        private val getFreeTrialPeriodLabel: (String, Context) -> String = { isoString, context ->
            if (isoString.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val days = java.time.Period.parse(isoString).days
                String.format(
                    "%s %s",
                    days,
                    context.getString(R.string.generic_date_days)
                )
            } else {
                isoString
            }
        }

        /**
         * Maps a known period code to its localized name and returns any other code, including an
         * empty one, unchanged.
         */
        fun getPeriodLabel(resources: Resources, code: String): String {
            var label = code
            when (code) {
                WEEK -> label = resources.getString(R.string.generic_date_week)
                MONTH -> label = resources.getString(R.string.generic_date_month)
                TWO_MONTH -> label = resources.getString(R.string.generic_date_two_month)
                QUARTER -> label = resources.getString(R.string.generic_date_quarter)
                HALF_YEAR -> label = resources.getString(R.string.generic_date_half_year)
                YEAR -> label = resources.getString(R.string.generic_date_year)
            }
            return label
        }
    }
}
