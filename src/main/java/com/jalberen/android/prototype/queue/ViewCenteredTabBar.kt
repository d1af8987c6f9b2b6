/*
 * Shows a row of tabs built from a list of Model values, reusing existing child views and
 * inflating only the missing ones. init stores the models and then calls initViews, which trims
 * extra children, binds each TabHolder with its first and last flags, and registers a one-shot
 * layout listener that gives every label the same text size. Each child view's tag holds its
 * TabHolder, which is how later passes and the listener find the icon and label. A click goes from
 * a tab view, through its holder's current Model, to tabClickListener.
 */
package com.jalberen.android.prototype.queue

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat

import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.util.RoundedOutlineProvider
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.util.OvalDrawable

import timber.log.Timber

/**
 * Horizontal tab bar with centered tabs.
 * Tabs are clipped to a rounded outline and separated by end margins.
 */
class ViewCenteredTabBar : LinearLayout {

    /**
     * Called with the bound TabItem when a tab view is clicked; a tab with no model bound yet does
     * not call it.
     */
    var tabClickListener: ((TabItem) -> Unit)? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds the models from the last init call, in display order; initViews reads it, so it must
     * be filled before that runs.
     */
    private val currentTabs = ArrayList<Model>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only for a bar inflated from XML, so a bar built in code does not
        // get centered gravity here.
        gravity = Gravity.CENTER
    }

    fun init(tabs: List<Model>) {
        // The list is replaced, not appended to, so calling init with 3 tabs and then with 2
        // leaves two models, and initViews removes the third view.
        currentTabs.clear()
        currentTabs.addAll(tabs)
        initViews()
    }

    private fun initViews() {

        // For count 3, index 0 gives (true, false) and index 2 gives (false, true); a single tab
        // gives (true, true).
        fun isFirstLast(index: Int, count: Int): Pair<Boolean, Boolean> {
            val first = index == 0
            val last = index + 1 == count

            return first to last
        }

        val tabCount = currentTabs.size

        // With 5 children and 3 tabs, this removes 2 views starting at index 3; when the tab count
        // grows nothing is removed, and the loop below inflates the rest.
        if ((this.childCount - tabCount) > 0) {
            removeViews(tabCount, this.childCount - tabCount)
        }

        for ((index, model) in currentTabs.withIndex()) {
            // Reuses the child at this index, which relies on every child's tag being a TabHolder.
            val holder = getChildAt(index)?.let { it.tag as TabHolder } ?: run {
                TabHolder.inflate(inflater, this).also {
                    val params = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        1f,
                    )
                    // Adding at index keeps the view order the same as currentTabs, and weight 1
                    // shares spare width among the tabs.
                    addView(it.view, index, params)
                }
            }

            isFirstLast(index, tabCount).also { (first, last) ->
                holder.init(model, first, last)
            }
        }

        // After layout, applies the smallest label text size to every tab
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first, so it runs once per initViews call; each init
            // call registers a new one.
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                // textSize is in pixels, so the minimum here is a pixel value taken over all
                // children.
                val minTextSize = children
                    .map {
                        (it.tag as TabHolder).label.textSize
                    }.reduce { minimumTextSize, next ->
                        minimumTextSize.coerceAtMost(next)
                    }

                children.forEach {
                    val label = (it.tag as TabHolder).label

                    val scaledDensity = label.context.resources.displayMetrics.scaledDensity
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Auto-sizing is switched off first because TextView ignores a text size
                        // set while auto-size is on.
                        label.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                    } else {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(
                            label,
                            TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE,
                        )
                    }
                    // The setter takes sp while textSize returned pixels, so dividing converts
                    // back; for example, 42px at scaledDensity 3 becomes 14sp, which draws as 42px
                    // again.
                    label.textSize = minTextSize / scaledDensity
                }
            }
        }

        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    data class Model(
        val tab: TabItem,
        val selected: Boolean,
    )

    /**
     * tab, isFirst and isLast record the previous bind, so init can skip work whose inputs did not
     * change.
     */
    data class TabHolder(
        val view: ViewGroup,
        val icon: ImageView,
        val label: TextView,
        var tab: Model? = null,
        var isFirst: Boolean = true,
        var isLast: Boolean = true,
    ) {

        companion object {
            fun inflate(
                inflater: LayoutInflater,
                parent: ViewCenteredTabBar,
            ): TabHolder {
                // The view is inflated without being attached; initViews adds it with its own
                // weighted layout params.
                val view = inflater.inflate(R.layout.view_li_centered_tab, parent, false) as ViewGroup
                val icon = view.findViewById<ImageView>(R.id.icon)
                val label = view.findViewById<TextView>(R.id.label)
                val holder = TabHolder(view, icon, label)

                // The tag links the view back to its holder; initViews and the layout listener
                // read it.
                view.tag = holder
                view.setOnClickListener {
                    // holder.tab is read when the click happens, so a reused view reports the
                    // model most recently bound to it.
                    holder.tab?.let { tab ->
                        parent.tabClickListener?.invoke(tab.tab)
                    }
                }

                val actionSelectorColor = ContextCompat.getColor(
                    inflater.context,
                    R.color.queue_list_top_bar_action_selector,
                )

                val actionSelectedColor = ContextCompat.getColor(
                    inflater.context,
                    R.color.queue_list_top_bar_action_selected_indicator_color,
                )

                val actionIndicatorStrokeWidth = inflater.context.resources.getDimension(
                    R.dimen.queue_list_top_bar_action_selected_indicator_width,
                )

                val drawableSelected = OvalDrawable(
                    inflater.context,
                    actionSelectedColor,
                    actionIndicatorStrokeWidth,
                    0,
                )
                    .apply {
                        setPaddings(
                            actionIndicatorStrokeWidth,
                            actionIndicatorStrokeWidth,
                            actionIndicatorStrokeWidth,
                            actionIndicatorStrokeWidth,
                        )
                    }

                // Stored so that init can show or hide the selection by changing only its alpha,
                // without rebuilding the background.
                holder.drawableBackgroundSelected = drawableSelected

                // The oval is the lower layer, and the state drawable is drawn on top of it.
                val drawable = LayerDrawable(
                    arrayOf<Drawable>(
                        holder.drawableBackgroundSelected,
                        StateDrawable.getDrawable(actionSelectorColor, isRectangle = true),
                    ),
                )

                view.background = drawable

                return holder
            }
        }

        /**
         * Assigned in inflate before the holder is returned, so a holder built only through the
         * constructor would fail in init.
         */
        private lateinit var drawableBackgroundSelected: OvalDrawable

        fun init(tab: Model, isFirst: Boolean, isLast: Boolean) {

            Timber.d(
                "🪲 init" +
                    "\ntab: $tab" +
                    "\nisFirst: $isFirst isLast: $isLast",
            )

            run {
                // The outline is rebuilt only when the position flags change; it is given the
                // negated flags, so the first tab passes left = false and the last tab passes
                // right = false.
                if (this.isFirst != isFirst || this.isLast != isLast) {
                    view.clipToOutline = true
                    view.outlineProvider = RoundedOutlineProvider(
                        left = !isFirst,
                        right = !isLast,
                    )
                }
            }.also {
                // Skips reloading the image when the previously bound model had the same icon
                // resource.
                if (
                    this.tab != null &&
                    this.tab!!.tab != null &&
                    this.tab!!.tab.icon == tab.tab.icon
                ) {
                    // Same icon already shown
                } else {
                    icon.setImageResource(tab.tab.icon)
                }
            }

            run {
                // The safe calls make the first bind, with no previous tab, always set the text.
                if (this.tab?.tab?.label != tab.tab.label) {
                    label.text = tab.tab.label
                }
            }.also {
                // An icon of 0 means no icon resource, so the label is shown instead; otherwise
                // only the icon is visible, although the label text is still kept up to date.
                if (tab.tab.icon == 0) {
                    label.visibility = View.VISIBLE
                    icon.visibility = View.GONE
                } else {
                    label.visibility = View.GONE
                    icon.visibility = View.VISIBLE
                }
            }

            // Alpha 255 shows the selection indicator and 0 hides it, while the layer itself stays
            // in place.
            if (tab.selected) {
                drawableBackgroundSelected.alpha = 255
            } else {
                drawableBackgroundSelected.alpha = 0
            }

            // Gap between tabs
            if (!isLast) {
                // The cast needs margin params, which the LinearLayout params set in initViews
                // are.
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.marginEnd = view.resources.getDimensionPixelSize(
                    R.dimen.queue_top_label_to_label_gap,
                )
            } else {
                // A reused tab that was not last before drops its gap.
                (view.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
            }

            // The new state is saved last, so the comparisons above see the previous bind.
            this.tab = tab
            this.isFirst = isFirst
            this.isLast = isLast
        }
    }

    /**
     * icon is a resource id that init treats as absent when it is 0; iconBig and tag are not read
     * in this class.
     */
    data class TabItem(
        val icon: Int,
        val label: String,
        val iconBig: Int? = null,
        val tag: Any? = null,
    )
}
