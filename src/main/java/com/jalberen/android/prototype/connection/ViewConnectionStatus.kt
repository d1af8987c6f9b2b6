/*
 * A FrameLayout bar that shows a label while the device is offline and, after reconnection, shows
 * a "connected" text in connecting colors before removing it after a delay. observe feeds each
 * ConnectivityLiveData model into init, which ignores repeats and calls refresh to add the label
 * or schedule its removal; refreshColor then picks the colors. DelayedEventLiveData drives the
 * removal from the main looper. changeColor repaints the background and label and, when
 * adjustStatusBar is set, also colors window's status bar and records the color in an
 * activity-scoped SharedViewModel. observe and the window assignment must both come before the
 * first color change.
 */
package com.jalberen.android.prototype.connection

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.util.DrawableColorWithFadedBottom
import com.jalberen.android.prototype.util.doOnApplyWindowInsets
import com.jalberen.android.shared.util.Event
import com.jalberen.android.shared.util.Util
import kotlin.math.roundToInt

class ViewConnectionStatus : FrameLayout {

    /**
     * ONLINE paints with the normal status bar color, and CONNECTING marks the phase between
     * reconnecting and the label being removed.
     */
    enum class ColorType { ONLINE, OFFLINE, CONNECTING }

    private lateinit var lcOwner: LifecycleOwner

    val label: TextView
    /**
     * Last model applied. It is null until the first value arrives, and while it is null
     * refreshColor and refresh do nothing.
     */
    private var status: ConnectivityLiveData.Model? = null
    /**
     * Fires one event a fixed number of milliseconds after go(). That delay comes from an integer
     * resource, and the event removes the label.
     */
    private val delayedHidingLD = DelayedEventLiveData(resources.getInteger(R.integer.bar_no_internet_hiding_delay).toLong())
    private var delayedHidingObserver: Observer<Event<Unit>>? = null
    private val valueNoInternet: String
    private val valueInternetConnected: String

    /**
     * Alpha factor for the bar background, applied in changeColor. For example, 1f gives alpha 255
     * and 0.5f gives round(127.5) = 128.
     */
    var opacity = 1f

    /**
     * Base color for ONLINE and for the faded edge. It is replaced through
     * setStatusBarColorObservable.
     */
    private var defaultStatusBarColor = ContextCompat.getColor(context, R.color.barStatus)
    private var colorBackgroundOffline = ContextCompat.getColor(context, R.color.bar_no_internet_color_background_offline)
    private var colorBackgroundConnecting = ContextCompat.getColor(context, R.color.bar_no_internet_color_background_connecting)
    private var colorLabelOffline = ContextCompat.getColor(context, R.color.bar_no_internet_color_label_offline)
    private var colorLabelConnecting = ContextCompat.getColor(context, R.color.bar_no_internet_color_label_connecting)
    private val fadeBottom = resources.getBoolean(R.bool.bar_no_internet_fade_bottom)

    private var adjustNavigationBar = false
    var adjustStatusBar = true
    var drawBackgroundWhenFading = false
    /**
     * Must be assigned before any color change while adjustStatusBar is true, because
     * adjustStatusBarStyling writes to it.
     */
    lateinit var window: Window

    private lateinit var sharedViewModel: SharedViewModel

    /**
     * The label is built here but only added to the layout by refresh when offline. The bar starts
     * with the fully opaque offline background.
     */
    constructor (context: Context) : super(context) {

        valueNoInternet = resources.getString(R.string.offline_bar)
        valueInternetConnected = resources.getString(R.string.offline_bar_online)

        label = TextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = valueNoInternet
            gravity = Gravity.CENTER
            val paddingTop = resources.getDimension(R.dimen.bar_no_internet_label_padding_top).toInt()
            val paddingBottom = resources.getDimension(R.dimen.bar_no_internet_label_padding_bottom).toInt()
            setPadding(paddingTop, paddingTop, paddingTop, paddingBottom)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.bar_no_internet_label_size))
        }

        background = ColorDrawable(colorBackgroundOffline)
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {

        valueNoInternet = resources.getString(R.string.offline_bar)
        valueInternetConnected = resources.getString(R.string.offline_bar_online)

        label = TextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = valueNoInternet
            gravity = Gravity.CENTER
            val paddingTop = resources.getDimension(R.dimen.bar_no_internet_label_padding_top).toInt()
            val paddingBottom = resources.getDimension(R.dimen.bar_no_internet_label_padding_bottom).toInt()
            setPadding(paddingTop, paddingTop, paddingTop, paddingBottom)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.bar_no_internet_label_size))
        }

        background = ColorDrawable(colorBackgroundOffline)
    }

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        valueNoInternet = resources.getString(R.string.offline_bar)
        valueInternetConnected = resources.getString(R.string.offline_bar_online)

        label = TextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = valueNoInternet
            gravity = Gravity.CENTER
            val paddingTop = resources.getDimension(R.dimen.bar_no_internet_label_padding_top).toInt()
            val paddingBottom = resources.getDimension(R.dimen.bar_no_internet_label_padding_bottom).toInt()
            setPadding(paddingTop, paddingTop, paddingTop, paddingBottom)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.bar_no_internet_label_size))
        }

        background = ColorDrawable(colorBackgroundOffline)
    }

    /**
     * Sets lcOwner, which doDelayedHide needs, and the SharedViewModel, which
     * adjustStatusBarStyling writes. Each connectivity value is first deduplicated by init and
     * then recolored.
     */
    fun observe(activity: FragmentActivity, lcOwner: LifecycleOwner, liveData: ConnectivityLiveData) {
        this.lcOwner = lcOwner
        liveData.observe(lcOwner) {
            it ?: return@observe
            init(it)
            refreshColor()
        }
        sharedViewModel = ViewModelProvider(activity).get(SharedViewModel::class.java)
    }

    /**
     * Equal colors are skipped, so the bar is repainted only when the base status bar color
     * actually changes.
     */
    fun setStatusBarColorObservable(lcOwner: LifecycleOwner, liveData: LiveData<Int>) {
        liveData.observe(lcOwner) {
            it ?: return@observe
            if (defaultStatusBarColor == it) return@observe
            defaultStatusBarColor = it
            refreshColor()
        }
    }

    /**
     * Ensures that adding the label or scheduling its removal happens only on a real change of
     * state.
     */
    private fun init(status: ConnectivityLiveData.Model) {
        if (this.status == status) return
        this.status = status
        refresh()
    }

    /**
     * Online while a hide is pending gives CONNECTING, online after the hide has fired gives
     * ONLINE, and offline gives OFFLINE.
     */
    fun refreshColor() {
        status?.let {
            if (it.isConnected) {
                if (delayedHidingLD.isHot) {
                    changeColor(ColorType.CONNECTING)
                } else {
                    changeColor(ColorType.ONLINE)
                }
            } else {
                changeColor(ColorType.OFFLINE)
            }
        }
    }

    private fun changeColor(type: ColorType) {
        val (colorBackground, colorText) = when (type) {
            ColorType.ONLINE -> defaultStatusBarColor to colorLabelConnecting
            ColorType.OFFLINE -> colorBackgroundOffline to colorLabelOffline
            ColorType.CONNECTING -> colorBackgroundConnecting to colorLabelConnecting
        }

        // Only the RGB of the chosen color is kept and its own alpha is replaced. For example,
        // opacity 0.5 turns any chosen color into one with alpha 128.
        val opacityInt = (255 * opacity).roundToInt()
        val colorBackgroundWithOpacity = Color.argb(opacityInt, colorBackground.red, colorBackground.green, colorBackground.blue)
        val fadedColor = if (drawBackgroundWhenFading) defaultStatusBarColor else null
        background = if (fadeBottom) {
            DrawableColorWithFadedBottom(colorBackgroundWithOpacity, fadedColor)
        } else {
            ColorDrawable(colorBackgroundWithOpacity)
        }

        label.setTextColor(colorText)

        adjustStatusBarStyling(colorBackgroundWithOpacity)
    }

    /**
     * Does nothing when adjustStatusBar is false, leaving window untouched. Otherwise the applied
     * color is also stored in the activity-scoped SharedViewModel.
     */
    private fun adjustStatusBarStyling(colorBackground: Int) {
        if (adjustStatusBar) {
            Util.adjustSystemUiVisibility(colorBackground, window, adjustStatusBar, adjustNavigationBar)
            @Suppress("DEPRECATION")
            window.statusBarColor = colorBackground
            sharedViewModel.appliedColorBackground = colorBackground
        }
    }

    private fun refresh() {
        val status = status ?: return
        // When online, hiding is scheduled only if the label is showing. With no children there is
        // nothing to hide.
        if (status.isConnected) {
            if (childCount > 0) {
                doDelayedHide()
            }
        } else {
            // Going offline cancels a pending hide, so the timer cannot remove the label while the
            // device is offline.
            if (delayedHidingLD.isHot) {
                delayedHidingLD.cancel()
            }
            // If the label is still attached, for example when the device goes offline again
            // before the hide fired, it is not added a second time.
            if (childCount == 0) {
                changeColor(ColorType.OFFLINE)
                label.text = valueNoInternet
                // Pads the label below the status bar and consumes the top inset
                label.doOnApplyWindowInsets { view, insets, _ ->
                    view.updatePadding(top = insets.systemWindowInsetTop)
                    val statusBarFilled = insets.replaceSystemWindowInsets(
                        insets.systemWindowInsetLeft, 0,
                        insets.systemWindowInsetRight, insets.systemWindowInsetBottom
                    )
                    // Insets can arrive after the state has changed, so the colors are recomputed
                    // from the current status.
                    refreshColor()
                    statusBarFilled
                }

                addView(label)
            }
        }
    }

    /**
     * The observer is created and registered with lcOwner only once and is reused for every
     * reconnect. Later calls only restart the timer.
     */
    private fun doDelayedHide() {
        if (delayedHidingObserver == null) {
            delayedHidingObserver = Observer<Event<Unit>> {
                // Events already marked handled are ignored. This matters because LiveData replays
                // its last event to an observer that becomes active again.
                if (it.hasBeenHandled) return@Observer
                label.setOnApplyWindowInsetsListener(null)
                removeAllViews()
                changeColor(ColorType.ONLINE)
                // Cleared after changeColor, which may have just set it, so the shared value ends
                // as null once the bar is hidden.
                sharedViewModel.appliedColorBackground = null
                // Requests a new insets pass now that the listener that consumed the top inset is
                // gone.
                requestApplyInsets()
            }

            delayedHidingLD.observe(lcOwner, delayedHidingObserver!!)
        }

        changeColor(ColorType.CONNECTING)
        label.text = valueInternetConnected
        delayedHidingLD.go()
    }

    /**
     * isHot stays true from go() until the runnable runs or cancel() is called.
     */
    class DelayedEventLiveData(private val delayMillis: Long) : MutableLiveData<Event<Unit>>() {
        private val handler = Handler(Looper.getMainLooper())

        private val postingRunnable = Runnable {
            // Cleared before the value is set, so refreshColor calls made during dispatch see the
            // timer as finished.
            isHot = false
            value = Event(Unit)
        }

        var isHot: Boolean = false
            private set

        fun go() {
            cancel()
            // Calling this again restarts the timer rather than stacking a second one, because
            // cancel() removes the earlier post first. isHot takes the result of postDelayed,
            // which is false if the main looper is quitting.
            isHot = handler.postDelayed(postingRunnable, delayMillis)
        }

        fun cancel() {
            handler.removeCallbacks(postingRunnable)
            isHot = false
        }
    }

    /**
     * Obtained through ViewModelProvider on the activity. It holds the last status bar color this
     * view applied, or null after the label is hidden.
     */
    class SharedViewModel : ViewModel() {
        var appliedColorBackground: Int? = null
    }
}
