// Stand-in for Readium's navigator (a renderer, not served): see README.
package org.readium.r2.navigator.epub.fxl

import android.content.Context
import android.widget.FrameLayout

/**
 * The page of a fixed-layout resource (one or two web views). This stand-in opens reflowable
 * EPUBs only, so it never makes one.
 */
class R2FXLLayout(context: Context) : FrameLayout(context)
