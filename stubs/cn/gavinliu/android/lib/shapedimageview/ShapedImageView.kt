// Stand-in for cn.gavinliu's ShapedImageView (not served on Maven Central): an image view shaped
// by the path its extension gives, with only the members the app calls.
package cn.gavinliu.android.lib.shapedimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Draws its image only inside the path that the extension fills for the view's current size.
 */
class ShapedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    fun interface PathExtension {
        fun invoke(path: Path, width: Int, height: Int)
    }

    private val path = Path()
    private var extension: PathExtension? = null

    fun setExtension(extension: PathExtension?) {
        this.extension = extension
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val extension = extension ?: return super.onDraw(canvas)
        path.reset()
        extension.invoke(path, width, height)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
