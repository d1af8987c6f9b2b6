/*
 * Data-binding adapters for ImageView. One loads an image through Coil with optional rounded
 * corners and a placeholder color. The other chooses an icon for an asset from its kind, whether
 * it is active, and the displayPlayButtons resource flag, and sets the view's visibility.
 */
package com.jalberen.android.prototype.util

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import splitties.init.appCtx
import splitties.resources.color

/**
 * With requireAll false, layouts may set any subset of these attributes. A radius of 0 or less, or
 * a color id of 0 or less, is ignored by the checks below.
 */
@BindingAdapter("android:src", "borderRadius", "placeholderColor", requireAll = false)
fun ImageView.thumbnail(
        src: String,
        borderRadius: Float = -1f,
        @ColorRes placeholderColor: Int = -1
) {
    val loader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .apply {
                if (borderRadius > 0f) {
                    transformations(RoundedCornersTransformation(borderRadius))
                }
                // Only a positive resource id produces a placeholder. With no placeholder, the
                // view keeps whatever it showed until the load completes.
                if (placeholderColor > 0) {
                    placeholder(ColorDrawable(appCtx.color(placeholderColor)))
                }
            }
            .build()
    loader.enqueue(request)
}

@BindingAdapter("asset", "isActive", requireAll = true)
fun ImageView.active(asset: Asset, isActive: Boolean) {
    // With play buttons on, an active audio asset shows pause, while ebook and video keep their
    // start icons in both states. With play buttons off, the current-item icon is used.
    val drawable = if (resources.getBoolean(R.bool.displayPlayButtons)) {
        if (isActive) {
            when {
                asset.isEbook() -> R.drawable.icon_start_ebook
                asset.isVideo() -> R.drawable.icon_start_video
                else -> R.drawable.ic_pause
            }
        } else {
            when {
                asset.isEbook() -> R.drawable.icon_start_ebook
                asset.isVideo() -> R.drawable.icon_start_video
                else -> R.drawable.icon_start_audio
            }
        }
    } else {
        when {
            asset.isEbook() -> R.drawable.icon_current_ebook
            asset.isVideo() -> R.drawable.icon_current_video
            else -> R.drawable.icon_current_audio
        }
    }
    // The image is set in both states; with play buttons on it is always seen, otherwise only
    // while active.
    visibility = if (isActive || resources.getBoolean(R.bool.displayPlayButtons)) View.VISIBLE else View.GONE
    setImageResource(drawable)
}
