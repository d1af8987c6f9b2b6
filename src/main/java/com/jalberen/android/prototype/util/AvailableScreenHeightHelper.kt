/*
 * Tracks the height available to content by showing a 1dp-wide PopupWindow at the end edge of a
 * host window and publishing its laid-out height through availableHeightLD. Two flags, whether the
 * supplied view is attached and whether the lifecycle owner is started, feed a mediator that is
 * true only when both are true. PopupWin observes that mediator, showing the popup on true and
 * dismissing and dropping it on false. setup must run before anything is shown. On the owner's
 * destroy, the lifecycle observer and the mediator observer are removed and a fresh, not yet set
 * up PopupWin replaces the old one.
 */
package com.jalberen.android.prototype.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import timber.log.Timber

class AvailableScreenHeightHelper {

    /**
     * Holds the popup content's height in pixels and is written only when a layout changes it. It
     * stays unset until the popup has been laid out at least once.
     */
    val availableHeightLD = MutableLiveData<Int>()

    private var popup = PopupWin()

    private val attachedLD = MutableLiveData<Boolean>()
    private val startedLD = MutableLiveData<Boolean>()

    /**
     * Its value is written only by refreshShowing. Its sources are observed only while it has an
     * observer, which PopupWin.setup adds, so earlier flag values are picked up at that point.
     */
    private val mustBeShowingLD = MediatorLiveData<Boolean>()

    private var lifecycleOwner: LifecycleOwner? = null

    init {
        mustBeShowingLD.addSource(attachedLD) { refreshShowing() }
        mustBeShowingLD.addSource(startedLD) { refreshShowing() }
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            startedLD.value = true
        }

        override fun onStop(owner: LifecycleOwner) {
            startedLD.value = false
        }

        override fun onDestroy(owner: LifecycleOwner) {
            cleanUp()
        }
    }

    fun setup(
            context: Context,
            window: Window,
            lifecycleOwner: LifecycleOwner,
            getViewWithParentWindowToken: () -> View
    ) {

        // The listener only reports later transitions, so the check below covers a view that is
        // already attached when setup runs.
        getViewWithParentWindowToken().addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                Timber.i("on-parent-attached")
                attachedLD.value = true
            }

            override fun onViewDetachedFromWindow(v: View) {
                Timber.i("on-parent-detached")
                attachedLD.value = false
            }
        })

        if (getViewWithParentWindowToken().isAttachedToWindow) {
            attachedLD.value = true
        }

        this.lifecycleOwner = lifecycleOwner
        // Adding the observer replays the owner's current state, so an owner that is already
        // started sets startedLD to true immediately.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

        popup.setup(
                context,
                window,
                getViewWithParentWindowToken,
                mustBeShowingLD,
                availableHeightLD,
        )
    }

    private fun refreshShowing() {
        // If either flag is still unset, no decision is made and the mediator keeps its current
        // value, which may be none.
        val attached = attachedLD.value ?: return
        val started = startedLD.value ?: return
        val shouldShow = attached && started
        // Equal values are skipped so PopupWin sees only real transitions. For example, onStop
        // while already detached leaves the value false without another hideWindow.
        if (mustBeShowingLD.value == shouldShow) {
            return
        }
        mustBeShowingLD.value = shouldShow
    }

    private fun cleanUp() {
        // This runs from onDestroy, which arrives after onStop has already turned the mediator
        // false and dismissed the popup. The replacement PopupWin shows nothing until setup is
        // called again.
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = null

        popup.cleanUp()
        popup = PopupWin()
    }

    /**
     * Owns the content view and the PopupWindow. Its lateinit fields are read by the observer, so
     * setup must fill them before the mediator emits.
     */
    class PopupWin {

        private lateinit var context: Context
        private lateinit var window: Window
        private lateinit var getViewWithRightWindowToken: () -> View
        private lateinit var mustBeShowingLD: LiveData<Boolean>
        private lateinit var availableHeightLD: MutableLiveData<Int>

        fun setup(
                context: Context,
                window: Window,
                getViewWithParentWindowToken: () -> View,
                mustBeShowingLD: LiveData<Boolean>,
                availableHeightLD: MutableLiveData<Int>,
        ) {
            this.context = context
            this.window = window
            this.getViewWithRightWindowToken = getViewWithParentWindowToken

            this.mustBeShowingLD = mustBeShowingLD
            this.availableHeightLD = availableHeightLD

            mustBeShowingLD.observeForever(mustBeShowingObserver)
        }

        /**
         * This observer is registered with observeForever, so it reacts independently of any
         * lifecycle until cleanUp removes it.
         */
        val mustBeShowingObserver: Observer<Boolean> = Observer { mustBeShowing ->
            if (mustBeShowing) {
                showWindow()
            } else {
                hideWindow()
            }
        }

        fun cleanUp() {
            mustBeShowingLD.removeObserver(mustBeShowingObserver)
        }

        private var contentView: View? = null
        private var popupWindow: PopupWindow? = null

        /**
         * The order matters: ensureWindow throws if there is no content view, and showPopup throws
         * if there is no window.
         */
        private fun showWindow() {
            Timber.d("showWindow")
            ensureView()
            ensureWindow()
            showPopup()
        }

        private fun hideWindow() {
            Timber.d("hideWindow")

            popupWindow?.also {
                // Both references are cleared only after a real dismiss. A window that exists but
                // is not showing is kept and reused by the next showWindow.
                if (it.isShowing) {
                    it.dismiss()
                    Timber.i("dismissed")
                    contentView = null
                    popupWindow = null
                } else {
                    Timber.i("returned before calling dismiss; it: $it; showing: ${it.isShowing}")
                }
                Unit
            } ?: Timber.i("returned before calling dismiss; it: null; showing: null")
        }

        private fun ensureView(): View {
            contentView?.let {
                return it
            }

            val density = getViewWithRightWindowToken().resources.displayMetrics.density

            return View(context).also { contentView ->

                contentView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )

                contentView.background = ColorDrawable(Color.RED)

                // Translation moves only the drawn content and not its layout bounds, so the
                // measured height is unaffected. At density 3 this is 15px.
                contentView.translationX = 5 * density

                // The popup's laid-out height is published as the available screen height
                contentView.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                    val frameHeight = bottom - top

                    // Writing only on change avoids notifying observers for a relayout that keeps
                    // the same height.
                    if (availableHeightLD.value != frameHeight) {
                        availableHeightLD.value = frameHeight
                    }
                }

                this.contentView = contentView
            }
        }

        private fun ensureWindow() {
            if (contentView == null) throw RuntimeException()
            if (popupWindow != null) return

            // Resize-on-soft-input is requested for the popup, so its laid-out height, and
            // therefore availableHeightLD, can change when the keyboard appears.
            popupWindow = PopupWindow(contentView!!).apply {
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            }
        }

        private fun showPopup() {
            val popup = popupWindow ?: throw RuntimeException()
            if (popup.isShowing) return

            // The width is the density truncated to an int. For example, density 2.75 gives 2px.
            val width = (getViewWithRightWindowToken().resources.displayMetrics.density * 1).toInt()

            popup.width = width
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // Gravity.END with zero offsets anchors the popup to the end edge of the window that
            // owns the supplied view's token.
            popup.showAtLocation(getViewWithRightWindowToken(), Gravity.END, 0, 0)
        }
    }
}
