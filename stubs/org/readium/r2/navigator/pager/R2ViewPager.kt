// Stand-in for Readium's navigator (a renderer, not served): see README.
package org.readium.r2.navigator.pager

import android.content.Context
import androidx.viewpager.widget.ViewPager

/**
 * Pages through the resources of a publication, one page per resource.
 */
class R2ViewPager(context: Context) : ViewPager(context)
