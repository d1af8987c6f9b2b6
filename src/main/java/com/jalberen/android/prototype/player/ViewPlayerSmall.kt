/*
 * A compact player bar that inflates its layout into itself and shows a title, subtitle, artwork,
 * a play/pause button, a buffering spinner and a progress strip. Every constructor runs the same
 * setup: add the inflated child, pass a cloned constraint set to match, look up the child views,
 * build drawables, read colors and paddings, then apply the colors once through initColors. After
 * construction, callers push state through init(Model), which swaps the icon, toggles the spinner,
 * tightens paddings around blank text and starts a Coil image load. showPosition redraws the
 * progress strip, and button clicks go to whatever playPauseListener holds at click time.
 */
package com.jalberen.android.prototype.player

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.ImageViewTarget

import com.jalberen.android.player.model.Position
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.util.BubbleDrawable
import com.jalberen.android.prototype.util.ProgressDrawable
import com.jalberen.android.prototype.util.RoundedBitmapDrawable
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.util.match

class ViewPlayerSmall : ConstraintLayout {

    /**
     * Property initializers such as progressDrawable run after the super call and before this
     * body, so the body can already use them.
     */
    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_player_small, this, false)
        val set = ConstraintSet().also {
            // The child needs an id before set.clone(this), because ConstraintSet.clone throws
            // when any child of the layout has no id.
            view.id = ViewCompat.generateViewId()
            addView(view)
        }
        val drawableContext = App.get().drawableContext
        set.clone(this)
        match(set, view, this)
        dp1 = context.resources.displayMetrics.density
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        buffering = view.findViewById(R.id.buffering)
        playPause = view.findViewById(R.id.play_pause)
        progress = view.findViewById(R.id.progress)
        image = view.findViewById(R.id.image)

        // Square-cornered placeholder in the placeholder color, shown at once below and reused as
        // Coil's placeholder in init.
        imagePlaceholderDrawable = BubbleDrawable(context).apply {
            cornerRadius = 0f
            val color = ContextCompat.getColor(context, R.color.player_mini_placeholder_color)
            backgroundColor = color
        }
        // The play icon is resolved through the app's drawableContext and the pause icon through
        // this view's context; the !! throws if a resource resolves to null.
        drawablePlay = ContextCompat.getDrawable(drawableContext, R.drawable.player_mini_action_icon_play_alias)!!
        drawablePause = ContextCompat.getDrawable(context, R.drawable.player_mini_action_icon_pause_alias)!!

        progress.background = progressDrawable
        // The lambda reads playPauseListener on each click, so the listener can be set or replaced
        // after construction.
        playPause.setOnClickListener { playPauseListener?.onClick(it) }

        val bg = ContextCompat.getColor(context, R.color.player_mini_background_color)
        val text = ContextCompat.getColor(context, R.color.label0)
        val progFg = ContextCompat.getColor(context, R.color.player_mini_progress_color_foreground)
        val progBuff = ContextCompat.getColor(context, R.color.player_mini_buffering_progress_color)
        val pause = ContextCompat.getColor(context, R.color.player_mini_action_color)
        val progBg = ContextCompat.getColor(context, R.color.player_mini_progress_color_background)

        // getDimension returns pixels as a Float; init truncates these with toInt, so 4.5px
        // becomes 4.
        configTitlePaddingBottom = resources.getDimension(R.dimen.player_mini_title_padding_bottom)
        configSubtitlePaddingTop = resources.getDimension(R.dimen.player_mini_subtitle_padding_top)

        // Must come after the findViewById calls, because initColors tints playPause and
        // buffering.
        initColors(bg, text, progBg, progFg, progBuff, pause)
        image.setImageDrawable(imagePlaceholderDrawable)
    }

    /**
     * Same setup as the one-argument constructor; this is the signature LayoutInflater calls when
     * the view is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_player_small, this, false)
        val set = ConstraintSet().also {
            view.id = ViewCompat.generateViewId()
            addView(view)
        }
        val drawableContext = App.get().drawableContext
        set.clone(this)
        match(set, view, this)
        dp1 = context.resources.displayMetrics.density
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        buffering = view.findViewById(R.id.buffering)
        playPause = view.findViewById(R.id.play_pause)
        progress = view.findViewById(R.id.progress)
        image = view.findViewById(R.id.image)

        imagePlaceholderDrawable = BubbleDrawable(context).apply {
            cornerRadius = 0f
            val color = ContextCompat.getColor(context, R.color.player_mini_placeholder_color)
            backgroundColor = color
        }
        drawablePlay = ContextCompat.getDrawable(drawableContext, R.drawable.player_mini_action_icon_play_alias)!!
        drawablePause = ContextCompat.getDrawable(context, R.drawable.player_mini_action_icon_pause_alias)!!

        progress.background = progressDrawable
        playPause.setOnClickListener { playPauseListener?.onClick(it) }

        val bg = ContextCompat.getColor(context, R.color.player_mini_background_color)
        val text = ContextCompat.getColor(context, R.color.label0)
        val progFg = ContextCompat.getColor(context, R.color.player_mini_progress_color_foreground)
        val progBuff = ContextCompat.getColor(context, R.color.player_mini_buffering_progress_color)
        val pause = ContextCompat.getColor(context, R.color.player_mini_action_color)
        val progBg = ContextCompat.getColor(context, R.color.player_mini_progress_color_background)

        configTitlePaddingBottom = resources.getDimension(R.dimen.player_mini_title_padding_bottom)
        configSubtitlePaddingTop = resources.getDimension(R.dimen.player_mini_subtitle_padding_top)

        initColors(bg, text, progBg, progFg, progBuff, pause)
        image.setImageDrawable(imagePlaceholderDrawable)
    }

    /**
     * Same setup again, with a default style attribute passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_player_small, this, false)
        val set = ConstraintSet().also {
            view.id = ViewCompat.generateViewId()
            addView(view)
        }
        val drawableContext = App.get().drawableContext
        set.clone(this)
        match(set, view, this)
        dp1 = context.resources.displayMetrics.density
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        buffering = view.findViewById(R.id.buffering)
        playPause = view.findViewById(R.id.play_pause)
        progress = view.findViewById(R.id.progress)
        image = view.findViewById(R.id.image)

        imagePlaceholderDrawable = BubbleDrawable(context).apply {
            cornerRadius = 0f
            val color = ContextCompat.getColor(context, R.color.player_mini_placeholder_color)
            backgroundColor = color
        }
        drawablePlay = ContextCompat.getDrawable(drawableContext, R.drawable.player_mini_action_icon_play_alias)!!
        drawablePause = ContextCompat.getDrawable(context, R.drawable.player_mini_action_icon_pause_alias)!!

        progress.background = progressDrawable
        playPause.setOnClickListener { playPauseListener?.onClick(it) }

        val bg = ContextCompat.getColor(context, R.color.player_mini_background_color)
        val text = ContextCompat.getColor(context, R.color.label0)
        val progFg = ContextCompat.getColor(context, R.color.player_mini_progress_color_foreground)
        val progBuff = ContextCompat.getColor(context, R.color.player_mini_buffering_progress_color)
        val pause = ContextCompat.getColor(context, R.color.player_mini_action_color)
        val progBg = ContextCompat.getColor(context, R.color.player_mini_progress_color_background)

        configTitlePaddingBottom = resources.getDimension(R.dimen.player_mini_title_padding_bottom)
        configSubtitlePaddingTop = resources.getDimension(R.dimen.player_mini_subtitle_padding_top)

        initColors(bg, text, progBg, progFg, progBuff, pause)
        image.setImageDrawable(imagePlaceholderDrawable)
    }

    /**
     * Turns true only when initColors gets past its early return.
     */
    var haveColorsBeenInitialized = false
        private set
    /**
     * These starting colors are what the first initColors call compares against.
     */
    var colorBackground = Color.RED
        private set
    var colorText = Color.YELLOW
        private set
    var colorProgressBackground = Color.DKGRAY
        private set
    var colorProgressForeground = Color.YELLOW

    var playPauseListener: View.OnClickListener? = null
    /**
     * Replaced by each init call; nothing is drawn from this value until init runs.
     */
    private var model = Model("title", "subtitle")
    private val progressDrawable = ProgressDrawable()
    private val dp1: Float
    private val title: TextView
    private val subtitle: TextView
    private val buffering: ProgressBar
    private val playPause: ImageView
    private val progress: View
    private val image: ImageView
    private lateinit var imagePlaceholderDrawable: BubbleDrawable
    private val drawablePlay: Drawable
    private val drawablePause: Drawable

    /**
     * Pixel values restored by init when the neighbouring text line is not blank.
     */
    private var configTitlePaddingBottom: Float
    private var configSubtitlePaddingTop: Float

    private fun initColors(
        bg: Int,
        text: Int,
        progBg: Int,
        progFg: Int,
        progBuff: Int,
        pause: Int
    ) {
        // Returns without any change when all four compared colors equal the stored ones; progBuff
        // and pause are not part of the check.
        if (bg == colorBackground && text == colorText && progBg == colorProgressBackground && progFg == colorProgressForeground) {
            return
        }
        haveColorsBeenInitialized = true
        colorBackground = bg
        colorText = text
        colorProgressBackground = progBg
        colorProgressForeground = progFg
        // The progress strip draws its two colors from this call, so showPosition only has to pass
        // a fraction.
        progressDrawable.init(progBg, progFg)
        playPause.setColorFilter(pause)
        // SRC_ATOP keeps the spinner's own alpha shape and replaces only its color.
        buffering.indeterminateDrawable.setColorFilter(progBuff, PorterDuff.Mode.SRC_ATOP)
        // Text color at alpha 70 of 255, about 27 percent opaque; white text gives argb(70, 255,
        // 255, 255).
        val normalBackground = Color.argb(70, Color.red(colorText), Color.green(colorText), Color.blue(colorText))
        // The button gets its own state background built from white and that translucent text
        // color.
        playPause.background = StateDrawable.getDrawable(Color.WHITE, normalBackground, true)
        // From API 23 a View has a foreground, so the state layer sits above the children there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background = ColorDrawable(bg)
            foreground = StateDrawable.getDrawable(Color.WHITE, normalBackground)
        } else {
            // No view foreground before M, so the state drawable is layered over the background
            background = LayerDrawable(arrayOf(ColorDrawable(bg), StateDrawable.getDrawable(Color.WHITE, normalBackground)))
        }
    }

    fun init(model: Model) {
        this.model = model
        // Without play support there is no icon at all; otherwise the icon shows the action that a
        // tap would trigger, pause while playing.
        val icon = when {
            !model.supportsPlayButton -> null
            model.isPlaying -> drawablePause
            else -> drawablePlay
        }
        playPause.setImageDrawable(icon)
        playPause.isEnabled = model.supportsPlayButton
        // The spinner shows only when the button is supported and the model is buffering; Model
        // defaults isBuffering to true, so a model built from title and subtitle alone shows it.
        buffering.visibility = if (model.supportsPlayButton && model.isBuffering) {
            View.VISIBLE
        } else {
            View.GONE
        }
        title.text = model.title
        subtitle.text = model.subtitle
        // A blank title drops the subtitle's top padding so the lone subtitle does not sit below
        // an empty gap; other paddings are kept as they are.
        if (model.title.isBlank()) {
            subtitle.setPadding(subtitle.paddingLeft, 0, subtitle.paddingRight, subtitle.paddingBottom)
        } else {
            subtitle.setPadding(subtitle.paddingLeft, configSubtitlePaddingTop.toInt(), subtitle.paddingRight, subtitle.paddingBottom)
        }
        // Likewise, a blank subtitle drops the title's bottom padding.
        if (model.subtitle.isBlank()) {
            title.setPadding(title.paddingLeft, title.paddingTop, title.paddingRight, 0)
        } else {
            title.setPadding(title.paddingLeft, title.paddingTop, title.paddingRight, configTitlePaddingBottom.toInt())
        }
        val url = model.imageUrl
        // The loader comes from Coil's shared singleton for this context.
        val loader = Coil.imageLoader(image.context)
        val imageRequest = ImageRequest.Builder(image.context)
            .data(url)
            .target(image)
            .apply {
                // The placeholder shows while the request runs.
                placeholder(imagePlaceholderDrawable)
                crossfade(false)
                // On an ImageRequest.Builder a later target call replaces an earlier one, so this
                // custom target is the one used, not the plain target(image) above.
                target(object : ImageViewTarget(image) {
                    override fun onSuccess(result: Drawable) {
                        // Bitmap results are rewrapped as a RoundedBitmapDrawable with roundness
                        // 0; other drawable types pass through unchanged.
                        val resource = if (result is BitmapDrawable) {
                            RoundedBitmapDrawable(this@ViewPlayerSmall.context, roundnessDp = 0f, bitmap = result.bitmap)
                        } else {
                            result
                        }
                        super.onSuccess(resource)
                    }
                })
            }
            .build()

        // enqueue returns at once and the result arrives later through the target; a second init
        // call starts another request.
        loader.enqueue(imageRequest)
    }

    fun showPosition(position: Position) {
        // The division is in Float, so 30000 of 120000 gives 0.25; a contentLength of 0 gives
        // Infinity, or NaN when currentPosition is also 0, with no exception.
        val progress = position.currentPosition / position.contentLength.toFloat()
        progressDrawable.progress(progress)
    }

    /**
     * Immutable snapshot of everything init renders; only title and subtitle have no default.
     */
    data class Model(
        val title: String,
        val subtitle: String,
        val imageUrl: String? = null,
        val isPlaying: Boolean = false,
        val isBuffering: Boolean = true,
        val supportsPlayButton: Boolean = true
    )
}
