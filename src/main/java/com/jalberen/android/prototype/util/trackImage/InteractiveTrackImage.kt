/*
 * Wraps a track artwork ImageView and an overlay ImageView. The artwork is clipped to an oval
 * cut-out when it is a ShapedImageView and to a rounded rectangle otherwise. loadImage fetches the
 * artwork with Coil and, on success, stacks it with a dim layer and an optional bottom progress
 * bar in a LayerDrawable. Setting active shows or hides the dim, updates overlay visibility and
 * picks the overlay icon from displayButtons and the asset type. Overlay clicks go to
 * trackActionHandler as play or pause. asset should be set before active, because the icon is
 * chosen only in the active setter.
 */
package com.jalberen.android.prototype.util.trackImage

import android.graphics.Outline
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import coil.Coil
import coil.request.ImageRequest
import coil.target.ImageViewTarget
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.util.BottomProgressDrawable

data class InteractiveTrackImage(
    val image: ImageView,
    val overlay: ImageView,
    @DimenRes val backgroundCornerRadius: Int,
    @ColorRes val placeholderColor: Int,
    @DimenRes val progressHeight: Int? = null,
    @ColorRes val progressForegroundColor: Int? = null,
    @ColorRes val progressBackgroundColor: Int? = null,
    @ColorRes val dimColor: Int,
    val displayButtons: Boolean = image.resources.getBoolean(R.bool.displayPlayButtons)
) {
    /**
     * Starts transparent; active switches its alpha between 0 and 255, and since this same
     * instance sits in each LayerDrawable, the dim changes without rebuilding layers.
     */
    private val overlayDim: ColorDrawable = ColorDrawable(ContextCompat.getColor(image.context, dimColor)).apply { alpha = 0 }
    /**
     * Initialised before the init block runs, from constructor values only.
     */
    private val progressDrawable: BottomProgressDrawable? = createBottomProgressDrawable()

    init {
        if (image is ShapedImageView) {
            // Cut out an oval reaching past the left edge, so only the right-hand curve of the image shows
            image.setExtension { path, width, height ->
                path.reset()
                // For a 100x50 view this gives RectF(-90, -50, 190, 50); toggling the inverse fill
                // type makes the path cover everything outside that oval.
                path.addOval(RectF(-width * 0.9f, -height * 1f, width * (1f + 0.9f), height * 1f), Path.Direction.CW)
                path.toggleInverseFillType()
            }
        } else {
            image.clipToOutline = true
            image.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (view != null && outline != null) {
                        // The dimension is read again on every outline request and used in pixels.
                        val radiusInPixels = image.resources.getDimension(backgroundCornerRadius)
                        outline.setRoundRect(
                            Rect(0, 0, view.width, view.height),
                            radiusInPixels
                        )
                    }
                }
            }
        }

        if (displayButtons) {
            overlay.setOnClickListener {
                // Pause is sent only for an active audio asset; an active video or ebook, or any
                // inactive track, sends play. asset!! re-reads the var after its null check.
                if (active && asset != null && asset!!.isAudio()) {
                    trackActionHandler?.onPauseClicked()
                } else {
                    trackActionHandler?.onPlayClicked()
                }
            }
        }
    }

    private fun createBottomProgressDrawable(): BottomProgressDrawable? {
        // All three progress resources are required; if any one is null, no progress layer is
        // added.
        return if (progressHeight != null && progressForegroundColor != null && progressBackgroundColor != null) {
            BottomProgressDrawable().apply {
                image.context.also {
                    init(
                        ContextCompat.getColor(it, progressBackgroundColor),
                        ContextCompat.getColor(it, progressForegroundColor)
                    )
                    setHeight(it.resources.getDimension(progressHeight).toInt())
                }
            }
        } else {
            null
        }
    }

    /**
     * The icon is refreshed first. When inactive with displayButtons, the overlay stays visible so
     * its start icon remains clickable.
     */
    var active = false
        set(value) {
            field = value
            updateOverlayImageForeground()

            if (value) {
                overlay.visibility = View.VISIBLE
                overlayDim.alpha = 255
            } else {
                if (!displayButtons) {
                    overlay.visibility = View.INVISIBLE
                }
                overlayDim.alpha = 0
            }
        }
    var trackActionHandler: TrackActionHandler? = null

    private fun updateOverlayImageForeground() {
        // Ebook is checked before video, and a null asset falls through to the audio icon. With
        // buttons, active shows ebook or video start icons, else pause; inactive shows the start
        // icon for the type; without buttons, the "current" icons are used.
        overlay.setImageResource(if (displayButtons) {
            if (active) {
                when {
                    asset?.isEbook() ?: false -> R.drawable.icon_start_ebook
                    asset?.isVideo() ?: false -> R.drawable.icon_start_video
                    else -> R.drawable.ic_pause
                }
            } else {
                when {
                    asset?.isEbook() ?: false -> R.drawable.icon_start_ebook
                    asset?.isVideo() ?: false -> R.drawable.icon_start_video
                    else -> R.drawable.icon_start_audio
                }
            }
        } else {
            when {
                asset?.isEbook() ?: false -> R.drawable.icon_current_ebook
                asset?.isVideo() ?: false -> R.drawable.icon_current_video
                else -> R.drawable.icon_current_audio
            }
        })
    }

    /**
     * Changing asset does not refresh the icon by itself; the change appears at the next active
     * assignment.
     */
    internal var asset: Asset? = null

    fun loadImage(url: String?) {
        val imageLoader = Coil.imageLoader(image.context)
        val request = ImageRequest.Builder(image.context)
            .data(url)
            .target(image)
            .apply {
                placeholder(placeholderColor)
                crossfade(false)
                // This target replaces the one passed to .target(image) above. Only onSuccess is
                // overridden, so the result is wrapped in layers instead of being set directly.
                target(object : ImageViewTarget(image) {
                    override fun onSuccess(result: Drawable) {
                        setDrawableOnImage(result)
                    }
                })
            }.build()
        imageLoader.enqueue(request)
    }

    private fun setDrawableOnImage(drawable: Drawable) {
        // Layer order from bottom to top: the artwork, then the dim, then the progress bar if
        // present.
        val layers = arrayListOf<Drawable>(drawable, overlayDim).apply {
            progressDrawable?.let {
                add(it)
            }
        }
        image.setImageDrawable(LayerDrawable(layers.toTypedArray()))
    }

    fun setProgress(progress: Float) {
        progressDrawable?.progress(progress)
        // A negative value hides the bar through alpha 0 while the value is still passed on; for
        // example, -1 hides it and 0.5 shows it at full alpha.
        progressDrawable?.alpha = if (progress < 0) 0 else 255
    }

    /**
     * Receives overlay clicks; it is called only when displayButtons installed the click listener.
     */
    interface TrackActionHandler {
        fun onPlayClicked()
        fun onPauseClicked()
    }
}
