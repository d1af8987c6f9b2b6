// Stand-in for Readium's navigator (a renderer, not served): see README.
package org.readium.r2.navigator

import android.content.Context

/**
 * The web view of a reflowable resource.
 */
class R2WebView(context: Context) : R2BasicWebView(context)
