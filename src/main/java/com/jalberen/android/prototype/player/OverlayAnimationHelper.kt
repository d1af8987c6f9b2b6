/*
 * Fades a fixed set of views in and out together, with at most one ValueAnimator driving every
 * view's alpha at a time. Each call to animateShow or animateHide replaces runningAnimation. The
 * per-animator wasCancelled flag keeps a replaced animator's end handler from touching the views
 * or the state. areViewsShowing records the target of the last call, not the current alpha. The
 * durations and the deceleration factor are read from resources once, at construction.
 */
package com.jalberen.android.prototype.player

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.jalberen.android.prototype.R

/**
 * Fades all given views in and out together. A new show or hide cancels the running animator and
 * starts from that animator's current alpha.
 */
class OverlayAnimationHelper(
    resources: Resources,
    private val animatedViews: Array<View>,
    private var areViewsShowing: Boolean,
    private val onShowingAnimationFinished: () -> Unit
) {

    private val showAnimationDuration =
        resources.getInteger(R.integer.player_looping_snippet_overlay_show_animation_duration)
            .toLong()
    private val hideAnimationDuration =
        resources.getInteger(R.integer.player_looping_snippet_overlay_hide_animation_duration)
            .toLong()
    /**
     * Read through a TypedValue with reference resolution so the dimen resource gives a raw float,
     * used as the DecelerateInterpolator factor; larger values slow the end of each fade more
     * strongly.
     */
    private val animationExaggeration: Float =
        TypedValue().let {
            resources.getValue(
                R.dimen.player_looping_snippet_overlay_animation_interpolator_exaggeration,
                it,
                true
            )
            it
        }.float
    private var interpolator: DecelerateInterpolator? = DecelerateInterpolator(animationExaggeration)
    private var runningAnimation: ValueAnimator? = null

    fun animateShow() {
        // With nothing running show runs 0→1. A hide cancelled at alpha 0.7 gives a show running
        // 0.7→1.
        val started = runningAnimation?.animatedValue as Float? ?: 0f
        // Cancelling makes the old animator call onAnimationCancel and then onAnimationEnd; its
        // wasCancelled flag makes that end handler do nothing, so a cancelled hide cannot turn the
        // views invisible under this show.
        runningAnimation?.let(ValueAnimator::cancel)
        val anim = ValueAnimator.ofFloat(started, 1f)
        anim.addUpdateListener { valueAnimator: ValueAnimator ->
            (valueAnimator.animatedValue as Float).let { animatedValue ->
                animatedViews.forEach {
                    it.alpha = animatedValue
                }
            }
        }
        anim.addListener(object : Animator.AnimatorListener {
            var wasCancelled: Boolean = false
            override fun onAnimationCancel(animation: Animator?) {
                wasCancelled = true
            }

            // Only a show that was not replaced gets here: alpha is pinned to exactly 1 and the
            // callback runs once per completed show, never for a cancelled one.
            override fun onAnimationEnd(animation: Animator?) {
                if (!wasCancelled) {
                    animatedViews.forEach {
                        it.alpha = 1f
                    }
                    onShowingAnimationFinished.invoke()
                    runningAnimation = null
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        // VISIBLE is set before the animator starts so the fade can be seen, including after a
        // finished hide left the views INVISIBLE.
        animatedViews.forEach {
            it.visibility = View.VISIBLE
            it.alpha = 0f
        }
        anim.duration = showAnimationDuration
        anim.interpolator = interpolator
        runningAnimation = anim
        anim.start()
        // Set as soon as the show starts, so getAreViewsVisible already reports true during the
        // fade-in.
        areViewsShowing = true
    }

    fun animateHide() {
        val started = runningAnimation?.animatedValue as Float? ?: 1f
        runningAnimation?.let(ValueAnimator::cancel)
        // With nothing running this goes 1→0. Otherwise it starts at the cancelled animator's
        // alpha, e.g. 0.4→0.
        val anim = ValueAnimator.ofFloat(started, 0f)
        anim.addUpdateListener { valueAnimator: ValueAnimator ->
            (valueAnimator.animatedValue as Float).let { animatedValue ->
                animatedViews.forEach {
                    it.alpha = animatedValue
                }
            }
        }
        anim.addListener(object : Animator.AnimatorListener {
            var wasCancelled = false
            override fun onAnimationCancel(animation: Animator?) {
                wasCancelled = true
            }

            // Only an uncancelled hide ends here; INVISIBLE keeps the views' layout space, and
            // clearing runningAnimation makes the next call start from its default alpha of 0 or
            // 1.
            override fun onAnimationEnd(animation: Animator?) {
                if (!wasCancelled) {
                    animatedViews.forEach {
                        it.alpha = 0f
                        it.visibility = View.INVISIBLE
                    }
                    runningAnimation = null
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        anim.duration = hideAnimationDuration
        anim.interpolator = interpolator
        runningAnimation = anim
        anim.start()
        areViewsShowing = false
    }

    /**
     * Returns the target of the last show or hide call, which may still be animating, or the
     * constructor value if neither has run.
     */
    fun getAreViewsVisible() = areViewsShowing

}
