package com.jalberen.android.prototype.carousel

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.viewpagerdots.DotsIndicator
import com.jalberen.android.prototype.R

/**
 * viewpagerdots 1.0.0 follows a ViewPager only: these let its DotsIndicator show one dot per slide
 * of a ViewPager2 whose first and last pages are wrap-round copies of its last and first slides, the
 * current slide's dot in the first tint and the others in the second, dimmed as the library's
 * animator does.
 */
fun DotsIndicator.attachViewPager(pager: ViewPager2) {
    (getTag(R.id.dots_page_callback) as? ViewPager2.OnPageChangeCallback)?.let { pager.unregisterOnPageChangeCallback(it) }
    removeAllViews()
    val size = (8 * resources.displayMetrics.density).toInt()
    repeat((pager.adapter?.itemCount ?: 2) - 2) {
        addView(View(context).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
        })
    }
    val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = tintDots(position)
    }
    pager.registerOnPageChangeCallback(callback)
    setTag(R.id.dots_page_callback, callback)
    tintDots(pager.currentItem)
}

fun DotsIndicator.setDotTint(tint: Int, altTint: Int) {
    setTag(R.id.dots_tints, tint to altTint)
    tintDots(getTag(R.id.dots_selected) as? Int ?: 0)
}

private fun DotsIndicator.tintDots(selected: Int) {
    setTag(R.id.dots_selected, selected)
    val tints = getTag(R.id.dots_tints) as? Pair<*, *> ?: return
    val tint = tints.first as Int
    val altTint = tints.second as Int
    for (i in 0 until childCount) {
        // page 0 is the last slide's copy, so page n shows slide n - 1
        val current = i == (selected - 1 + childCount) % childCount
        getChildAt(i).alpha = if (current) 1f else 0.5f
        (getChildAt(i).background as? GradientDrawable)?.setColor(if (current) tint else altTint)
    }
}
