// Stand-in for Readium's navigator (a renderer, not served): the web view a resource is shown in;
// see README.
package org.readium.r2.navigator

import android.content.Context
import android.graphics.PointF
import android.view.ActionMode
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * Shows one resource. setProperty sets a Readium CSS variable (e.g. "--USER__fontSize") on the
 * document; a tap, an external link and an internal link go to the listener.
 */
open class R2BasicWebView(context: Context) : WebView(context) {

    interface Listener {
        fun onTap(point: PointF): Boolean
        fun onExternalLink(url: String)
        fun onInternalLink(href: String)
    }

    var listener: Listener? = null
    var selectionActionModeCallback: ActionMode.Callback? = null

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean =
            listener?.onTap(PointF(e.x, e.y)) ?: false
    })

    init {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.startsWith(publicationBaseUrl)) {
                    listener?.onInternalLink(url.removePrefix(publicationBaseUrl.removeSuffix("/")))
                } else {
                    listener?.onExternalLink(url)
                }
                return true
            }
        }
    }

    fun setProperty(key: String, value: String) {
        evaluateJavascript(
            "document.documentElement.style.setProperty(${JSONObject.quote(key)}, ${JSONObject.quote(value)});",
            null
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        tapDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
        super.startActionMode(selectionActionModeCallback ?: callback, type)

    companion object {
        /**
         * Resources are loaded under this base, so relative links resolve within the publication.
         */
        const val publicationBaseUrl = "https://readium.publication/"
    }
}
