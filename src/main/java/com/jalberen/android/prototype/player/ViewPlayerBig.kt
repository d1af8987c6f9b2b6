/*
 * A full-screen media player panel: it inflates its layout into itself, wires every button and the
 * seek bar to a Listener, and draws playback state from the values it is given. The host calls
 * initColors for theming, init(Model) for track and play state, initPosition on each position
 * update and initSleepTimer for the snooze label, which reads the sleep state from the last model
 * passed to init. The view keeps the last Model and Position it was given, so repeated identical
 * models are skipped and seek-bar drags can turn progress back into time. Both listener and
 * setupLoopingSnippet must be set before init runs or the user touches a control, because both are
 * lateinit and are read there.
 */
package com.jalberen.android.prototype.player

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.mediarouter.app.MediaRouteButton

import coil.Coil
import coil.request.ImageRequest
import coil.target.ImageViewTarget

import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.model.SleepTimerState
import com.jalberen.android.player.util.TimerNumberCache
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.player.loopingSnippet.ControlsShowingHelper
import com.jalberen.android.prototype.util.BubbleDrawable
import com.jalberen.android.prototype.util.CircleDrawable
import com.jalberen.android.prototype.util.RoundedBitmapDrawable
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.prototype.util.doOnApplyWindowInsets
import com.jalberen.android.shared.util.DrawableStrokedBackground
import com.jalberen.android.shared.util.Util
import com.jalberen.android.shared.util.match
import com.google.android.gms.cast.framework.CastButtonFactory
import kotlin.math.abs

/**
 * Seek bar resolution: progress runs from 0 to 50, so each step is 2% of the content; for a
 * 600-second track one step is 12 seconds.
 */
private const val POSITION_MAX_PROGRESS = 50

class ViewPlayerBig @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * Every click handler and the seek-stop callback call this, so it must be assigned before the
     * user can touch a control.
     */
    lateinit var listener: Listener
    /**
     * Becomes true only when initColors gets past its early return; the call made from the init
     * block does not get past it.
     */
    var haveColorsBeenInitialized = false; private set
    /**
     * While true, initPosition still stores the new Position but leaves the labels and progress
     * alone, so a drag preview is not overwritten by playback ticks.
     */
    var isUserSeeking = false

    /**
     * Held in dp and multiplied by dp1 in the outline provider; a 24px dimension at density 2 is
     * stored as 12 and drawn again as 24px.
     */
    private var corners = 20f
    /**
     * These starting colors are placeholders; initColors compares its background and text
     * arguments against colorBackground and colorText to decide whether to do anything.
     */
    var colorTopBarBackground = Color.YELLOW; private set
    var colorBottomBarBackground = Color.GREEN; private set
    var colorBackground = Color.RED; private set
    var colorText = Color.YELLOW; private set
    var colorTextSecondary = Color.GREEN; private set
    var colorAccent = Color.CYAN; private set
    var colorActionsBottom = Color.BLUE
    var colorBufferingProgress = ContextCompat.getColor(context, R.color.player_buffering_progress_color)
    var playPauseCircleStrokeWidth = resources.getDimension(R.dimen.player_play_pause_circle_stroke_width)
    private val skipForwardSeconds = resources.getInteger(R.integer.player_skip_forward_seconds)
    private val skipBackwardSeconds = resources.getInteger(R.integer.player_skip_backward_seconds)
    /**
     * Last model drawn; init compares against it with data-class equality, and initSleepTimer
     * reads sleepTimerState from it.
     */
    private var model = Model()
    /**
     * Last position received, read by the seek-bar drag preview to turn progress into seconds;
     * never null.
     */
    private var positionModel = Position()
    private val timerCache = TimerNumberCache("%02d")
    /**
     * When true the artwork view is hidden and no artwork request is made.
     */
    var showFullScreenImageNotSquare = context.resources.getBoolean(R.bool.player_image_full_screen_not_square)

    private val dp1: Float

    private val topBar: View
    private val title: TextView
    private val subtitle: TextView
    private val skipPrevious: ImageButton
    private val skipBackward: ImageButton
    private val skipBackwardLabel: TextView
    private val buffering: ProgressBar
    private val info: ImageButton
    private val carMode: ImageButton
    private val playPause: ImageButton
    private val skipForward: ImageButton
    private val skipForwardLabel: TextView
    private val skipNext: ImageButton
    private val position: TextView
    private val positionRemaining: TextView
    private val positionSeek: SeekBar
    private val down: ImageButton
    private val playbackRate: TextView
    private val shuffle: ImageButton
    private val repeat: ImageButton
    private val snooze: TextView
    private val separator: View
    private val image: ImageView
    private val castButton: MediaRouteButton
    private val bookmarks: ImageButton
    val assetDetails: ComposeView

    private val drawablePlay =
        ContextCompat.getDrawable(App.get().drawableContext, R.drawable.player_action_icon_play_alias)!!
    private val drawablePause = ContextCompat.getDrawable(context, R.drawable.player_action_icon_pause_alias)!!
    private val drawableSpeed = ContextCompat.getDrawable(context, R.drawable.player_action_icon_speed_alias)!!
    private val drawableSnooze = ContextCompat.getDrawable(context, R.drawable.player_action_icon_snooze_alias)!!
    /**
     * Circle behind the play/pause icon; init switches it between outlined (playing) and filled
     * (paused).
     */
    private val drawableCircle = CircleDrawable()

    /**
     * Assigned in the init block before initColors runs, because initColors writes to both bar
     * backgrounds.
     */
    private lateinit var imagePlaceholderDrawable: BubbleDrawable
    private lateinit var backgroundTopBar: DrawableStrokedBackground
    private lateinit var backgroundBottomBar: DrawableStrokedBackground

    /**
     * Set only through setupLoopingSnippet and used by init(Model) and by seek-bar dragging, so it
     * must be set before either.
     */
    private lateinit var controlsShowingHelper: ControlsShowingHelper

    init {
        // The layout is inflated without attaching, then given a fresh id before addView, because
        // ConstraintSet keys its constraints by view id.
        val view = LayoutInflater.from(context).inflate(R.layout.view_player_big, this, false)
        ConstraintSet().also {
            view.id = ViewCompat.generateViewId()
            addView(view)
            it.clone(this)
            match(it, view, this)
        }

        // Pixels per dp, used to turn the corner dimension into dp and back.
        dp1 = context.resources.displayMetrics.density
        topBar = findViewById(R.id.top_bar)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        skipPrevious = findViewById(R.id.skip_previous)
        skipBackward = findViewById(R.id.skip_backward)
        skipBackwardLabel = findViewById(R.id.skip_backward_label)
        buffering = findViewById(R.id.buffering)
        info = findViewById(R.id.info)
        carMode = findViewById(R.id.car_mode)
        playPause = findViewById(R.id.play_pause)
        skipForward = findViewById(R.id.skip_forward)
        skipForwardLabel = findViewById(R.id.skip_forward_label)
        skipNext = findViewById(R.id.skip_next)
        position = findViewById(R.id.position)
        positionRemaining = findViewById(R.id.position_remaining)
        positionSeek = findViewById(R.id.position_seek)
        down = findViewById(R.id.down)
        playbackRate = findViewById(R.id.playback_rate)
        shuffle = findViewById(R.id.shuffle)
        repeat = findViewById(R.id.repeat)
        snooze = findViewById(R.id.snooze)
        separator = findViewById(R.id.separator)
        image = findViewById(R.id.image)
        castButton = findViewById(R.id.cast_button)
        bookmarks = findViewById(R.id.bookmarks)
        assetDetails = findViewById(R.id.compose_view)

        // SeekBar.min exists only from API 26; older devices keep the default minimum of 0, so the
        // range is 0..50 everywhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            positionSeek.min = 0
        }
        positionSeek.max = POSITION_MAX_PROGRESS

        //show image
        if (showFullScreenImageNotSquare) {
            image.visibility = GONE
        } else {
            image.visibility = VISIBLE
        }

        // Dividing by density stores the radius in dp; getOutline multiplies by dp1 to get pixels
        // again.
        corners = resources.getDimension(R.dimen.player_image_corner_roundness) / dp1

        castButton.visibility = VISIBLE
        CastButtonFactory.setUpMediaRouteButton(context, castButton)

        imagePlaceholderDrawable = BubbleDrawable(context).also { bubbleDrawable ->
            bubbleDrawable.backgroundColor = ContextCompat.getColor(context, R.color.player_placeholder_color)
        }

        // The artwork is clipped to a rounded rectangle; getOutline is built from the view's
        // current size, so the shape follows layout changes.
        image.let {
            it.clipToOutline = true
            it.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (view != null && outline != null) {
                        val r = Rect(0, 0, view.width, view.height)
                        outline.setRoundRect(r, corners * dp1)
                    }
                }
            }
        }

        // ImageSpan sizes itself from the drawable bounds, so the speed and snooze icons get their
        // intrinsic size here before they are placed in text.
        drawableSpeed.also {
            it.setBounds(0, 0, drawableSpeed.intrinsicWidth, drawableSpeed.intrinsicHeight)
        }
        drawableSnooze.also {
            it.setBounds(0, 0, drawableSnooze.intrinsicWidth, drawableSnooze.intrinsicHeight)
        }

        playPause.setOnClickListener { listener.onClickPlayPause() }
        skipPrevious.setImageDrawable(
            ContextCompat.getDrawable(
                App.get().drawableContext,
                R.drawable.ic_skip_previous0
            )
        )
        skipPrevious.setOnClickListener { listener.onClickPrevious() }
        skipBackward.setImageDrawable(
            ContextCompat.getDrawable(
                App.get().drawableContext,
                R.drawable.ic_skip_backward0
            )
        )
        // Skip buttons report the seconds read from resources, not the model's defaultSkipSeconds.
        skipBackward.setOnClickListener { listener.onSkipBackward(skipBackwardSeconds) }
        skipForward.setImageDrawable(
            ContextCompat.getDrawable(
                App.get().drawableContext,
                R.drawable.ic_skip_forward0
            )
        )
        skipForward.setOnClickListener { listener.onSkipForward(skipForwardSeconds) }
        skipNext.setImageDrawable(
            ContextCompat.getDrawable(
                App.get().drawableContext,
                R.drawable.player_action_icon_skip_next_alias
            )
        )
        skipNext.setOnClickListener { listener.onClickNext() }
        down.setOnClickListener { listener.onClickDown() }
        snooze.setOnClickListener { listener.onClickSnooze() }
        playbackRate.setOnClickListener { listener.onClickPlayRate() }
        shuffle.setOnClickListener { listener.onClickShuffle() }
        repeat.setOnClickListener { listener.onClickRepeat() }

        info.setOnClickListener { listener.onClickInfo() }

        bookmarks.setOnClickListener { listener.onClickBookmarks() }

        carMode.setOnClickListener { listener.onClickCarMode() }

        positionSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
            }

            // Clears the seeking flag before reporting, so the next initPosition redraws from real
            // playback; the listener receives raw progress and max (0..50), not a time.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                if (seekBar == null) return
                listener.onSeek(seekBar.progress, seekBar.max)
            }

            // Only user drags update the time labels; progress set by initPosition is not
            // previewed.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // handle seek bar dragging
                    val seconds = (positionModel.contentLength / 1000).toFloat()
                    val currentTime = (seconds * (progress.toFloat() / positionSeek.max)).toLong()
                    val remainingTime = (positionModel.contentLength / 1000 * (1 - progress.toFloat() / positionSeek.max)).toLong()
                    position.text = timerCache.getTimerTime(currentTime, true)
                    positionRemaining.text = resources.getString(
                        R.string.remainingTime,
                        timerCache.getTimerTime(remainingTime, true)
                    )
                    // Marks the drag as an interaction for the controls helper, which therefore
                    // must already be set.
                    controlsShowingHelper.onInteracted()
                }
            }
        })

        // Top and bottom padding are replaced by the system window insets, while left and right
        // keep the view's current padding.
        doOnApplyWindowInsets { _, insets, initialPadding ->
            setPadding(
                paddingLeft,
                insets.systemWindowInsetTop,
                paddingRight,
                insets.systemWindowInsetBottom
            )
            null
        }

        // Play and pause are stacked in one LayerDrawable; init shows one by setting the other's
        // alpha to 0 instead of swapping drawables.
        playPause.setImageDrawable(LayerDrawable(arrayOf(drawablePlay, drawablePause)))

        // The top bar gets a stroke on its bottom edge and the separator one on its top edge; both
        // are kept so initColors can recolor them.
        backgroundTopBar = Util.applyStrokedBackground(
            topBar,
            colorTopBarBackground,
            bottom = true,
            strokeAlpha = resources.getInteger(R.integer.player_top_bar_stroke_alpha)
        )
        backgroundBottomBar = Util.applyStrokedBackground(
            separator,
            colorBottomBarBackground,
            top = true,
            strokeAlpha = resources.getInteger(R.integer.player_bottom_bar_stroke_alpha)
        )

        // Passes the current colorBackground and colorText, so initColors returns at its first
        // check and nothing is tinted here.
        initColors(
            background = colorBackground,
            text = colorText,
            topBarBackground = colorTopBarBackground,
            bottomBarBackground = colorBottomBarBackground,
            accent = colorAccent,
            actionsTop = Color.GREEN,
            actionsCenter = Color.GREEN,
            actionsBottom = Color.MAGENTA,
            seekPositionTint = Color.CYAN,
            titleColor = Color.GREEN,
            descriptionColor = Color.BLUE,
        )
    }

    /**
     * Applies a full color theme to text, icons, press states and bar backgrounds. It returns at
     * once when background and text both equal the current values, even if other arguments differ;
     * for example, a new accent alone with the same background and text changes nothing.
     */
    fun initColors(
        background: Int,
        text: Int,
        topBarBackground: Int,
        bottomBarBackground: Int,
        accent: Int,
        actionsTop: Int,
        actionsCenter: Int,
        actionsBottom: Int,
        seekPositionTint: Int,
        titleColor: Int,
        descriptionColor: Int,
    ) {
        if (background == colorBackground && text == colorText) return
        haveColorsBeenInitialized = true
        colorBackground = background
        colorText = text
        colorTopBarBackground = topBarBackground
        colorBottomBarBackground = bottomBarBackground

        colorAccent = accent
        // colorActionsBottom is stored first because the lines below read the field instead of the
        // argument.
        colorActionsBottom = actionsBottom

        title.setTextColor(titleColor)
        subtitle.setTextColor(descriptionColor)
        position.setTextColor(seekPositionTint)
        positionRemaining.setTextColor(seekPositionTint)
        snooze.setTextColor(this.colorActionsBottom)
        playbackRate.setTextColor(this.colorActionsBottom)
        skipForwardLabel.setTextColor(actionsCenter)
        skipBackwardLabel.setTextColor(actionsCenter)
        skipPrevious.setColorFilter(actionsCenter)
        skipBackward.setColorFilter(actionsCenter)
        skipForward.setColorFilter(actionsCenter)
        skipNext.setColorFilter(actionsCenter)
        shuffle.setColorFilter(this.colorActionsBottom)
        repeat.setColorFilter(this.colorActionsBottom)
        down.setColorFilter(actionsTop)
        info.setColorFilter(actionsTop)
        bookmarks.setColorFilter(actionsTop)
        carMode.setColorFilter(actionsTop)

        drawableSpeed.setColorFilter(this.colorActionsBottom, PorterDuff.Mode.SRC_ATOP)
        drawableSnooze.setColorFilter(this.colorActionsBottom, PorterDuff.Mode.SRC_ATOP)
        // The play icon is tinted with the background color while pause uses actionsCenter,
        // because the play icon sits on the filled accent circle.
        drawablePlay.setColorFilter(colorBackground, PorterDuff.Mode.SRC_ATOP)
        drawablePause.setColorFilter(actionsCenter, PorterDuff.Mode.SRC_ATOP)
        drawableCircle.setStrokeStyle(playPauseCircleStrokeWidth.toInt(), actionsCenter)
        drawableCircle.setColor(this.colorAccent)

        // The press highlight is actionsCenter at alpha 70 of 255, about 27% opacity.
        val pressedTint = Color.argb(
            70,
            Color.red(actionsCenter),
            Color.green(actionsCenter),
            Color.blue(actionsCenter)
        )
        // The circle stays under the press-state layer, so the pressed highlight draws over the
        // circle.
        playPause.background = LayerDrawable(
            arrayOf(
                drawableCircle,
                StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
            )
        )
        skipPrevious.background = StateDrawable.getDrawable(
            Color.WHITE,
            pressedTint,
            true
        )
        skipBackward.background = StateDrawable.getDrawable(
            Color.WHITE,
            pressedTint,
            true
        )
        skipForward.background = StateDrawable.getDrawable(
            Color.WHITE,
            pressedTint,
            true
        )
        skipNext.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        down.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        snooze.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        info.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        carMode.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        shuffle.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        repeat.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, true)
        // The spinner is tinted with colorBufferingProgress, which is not one of this method's
        // parameters.
        buffering.indeterminateDrawable.setColorFilter(colorBufferingProgress, PorterDuff.Mode.SRC_ATOP)
        playbackRate.background = StateDrawable.getDrawable(Color.WHITE, pressedTint, isRectangle = true)

        // The bars get the new colors, then initialize is called on each.
        backgroundTopBar.colorBg = colorTopBarBackground
        backgroundTopBar.initialize()
        backgroundBottomBar.colorBg = colorBottomBarBackground
        backgroundBottomBar.initialize()
    }

    /**
     * Draws a Model. Any difference in any field of the data class reruns the whole method,
     * including a new artwork request; an equal model returns at once.
     */
    fun init(model: Model) {
        if (model == this.model) return

        this.model = model

        title.text = model.title
        subtitle.text = model.subtitle

        // Playing shows the pause icon over an outlined circle; paused shows the play icon over a
        // filled circle.
        if (model.isPlaying) {
            drawablePlay.alpha = 0
            drawablePause.alpha = 0xFF
            drawableCircle.enableStroke()
            drawableCircle.disableFill()
        } else {
            drawablePlay.alpha = 0xFF
            drawablePause.alpha = 0
            drawableCircle.disableStroke()
            drawableCircle.enableFill()
        }

        if (model.isBuffering) {
            buffering.visibility = VISIBLE
        } else {
            // INVISIBLE keeps the spinner's layout space, so controls do not shift when buffering
            // starts or stops.
            buffering.visibility = INVISIBLE
        }

        // At exactly 1× the label becomes the speed icon, placed by an ImageSpan over the
        // placeholder character "0"; otherwise the rate is formatted, so 1.5 is shown through
        // player_play_rate as "1.5".
        if (model.activePlayRate == 1f) {
            val ss = SpannableString("0")
            ss.setSpan(ImageSpan(drawableSpeed, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            playbackRate.setText(ss, TextView.BufferType.SPANNABLE)
        } else {
            playbackRate.text = resources.getString(
                R.string.player_play_rate,
                model.activePlayRate.toString()
            )
        }

        if (model.hasLoopingSnippet) {
            // hide everything in case there is Looping Snippet
            image.visibility = INVISIBLE
            backgroundTopBar.setAlpha(0)
            backgroundBottomBar.setAlpha(0)
        } else {
            // The artwork comes back only outside full-screen mode, where it stays GONE.
            if (!showFullScreenImageNotSquare) {
                image.visibility = VISIBLE
            }
            backgroundTopBar.setAlpha(255)
            backgroundBottomBar.setAlpha(255)
        }

        skipForwardLabel.text = resources.getString(
            R.string.player_skip_seconds,
            skipForwardSeconds.toString()
        )
        skipBackwardLabel.text = resources.getString(
            R.string.player_skip_seconds,
            skipBackwardSeconds.toString()
        )

        // isShown is false when this button or any ancestor is not visible, so the helper hears
        // onTapped when the controls are hidden and onInteracted when they are on screen.
        if (!down.isShown) {
            controlsShowingHelper.onTapped()
        } else {
            controlsShowingHelper.onInteracted()
        }

        if (!showFullScreenImageNotSquare) {
            // show artwork
            val loader = Coil.imageLoader(image.context)
            val request = ImageRequest.Builder(image.context)
                .data(model.imageUrl)
                .target(image)
            request.placeholder(imagePlaceholderDrawable)
            request.crossfade(false)
            request.target(object : ImageViewTarget(image) {
                // Bitmap results are wrapped in RoundedBitmapDrawable; any other drawable is
                // passed on unchanged.
                override fun onSuccess(result: Drawable) {
                    var localResult = result
                    if (result is BitmapDrawable) {
                        localResult = RoundedBitmapDrawable(context, 0f, result.bitmap)
                    }
                    super.onSuccess(localResult)
                }
            })
            loader.enqueue(request.build())
        }

        if (model.showCarMode) carMode.visibility = VISIBLE
        else carMode.visibility = GONE

        bookmarks.visibility = GONE // always hidden
    }

    /**
     * A null position is stored as a default Position. The value is saved even while the user is
     * seeking, so the drag preview uses the latest content length.
     */
    fun initPosition(positionModel: Position?) {
        this.positionModel = positionModel ?: Position()
        if (isUserSeeking) return

        val timeStringLeft = timerCache.getProgressInSeconds(this.positionModel, true)
        position.text = timeStringLeft

        val currentPosition = this.positionModel.currentPosition
        // Example: contentLength 600000 and currentPosition 90000 give a remaining time of 510
        // seconds.
        val remainingTime = (this.positionModel.contentLength - currentPosition) / 1000
        positionRemaining.text = resources.getString(
            R.string.remainingTime,
            timerCache.getTimerTime(remainingTime, true)
        )

        // SeekBar.setProgress() calls are quite expensive!!! (requestLayout)
        val newProgress = (currentPosition.toFloat() / this.positionModel.contentLength * POSITION_MAX_PROGRESS).toInt()
        if (newProgress != positionSeek.progress) positionSeek.progress = newProgress
    }

    /**
     * Reads the sleep state from the model stored by init, so it shows the state from the last
     * init call. A missing state or zero time shows the snooze icon, a positive time shows the
     * alert text, and a negative time is shown as its absolute value in seconds; for example,
     * -90000 becomes 90.
     */
    fun initSleepTimer() {
        val sleepState = model.sleepTimerState
        val timeToSleep: Long = sleepState?.remainingTime ?: 0L
        if (sleepState == null || timeToSleep == 0L) {
            SpannableString("0").also {
                it.setSpan(ImageSpan(drawableSnooze, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                snooze.setText(it, TextView.BufferType.SPANNABLE)
                // Only the icon branch sets the text color; the text branches keep whatever color
                // the label already has.
                snooze.setTextColor(colorActionsBottom)
            }
            return
        }

        if (timeToSleep > 0) {
            snooze.text = context.getString(R.string.sleeptime_alert)
        } else {
            val absTimeToSleep = abs(timeToSleep / 1000)

            val sleepText = timerCache.getTimerTime(absTimeToSleep)
            snooze.text = resources.getString(R.string.remainingTime, sleepText)
        }
    }

    /**
     * Must be called before init(Model) and before any seek drag, since both use the lateinit
     * helper.
     */
    fun setupLoopingSnippet(controlsShowingHelper: ControlsShowingHelper) {
        this.controlsShowingHelper = controlsShowingHelper
    }

    /**
     * Shuffle is never hidden; off is shown at half opacity.
     */
    fun setShuffleDrawable(isShuffleModeOn: Boolean) {
        val alpha = if (isShuffleModeOn) 1f else .5f
        shuffle.alpha = alpha
    }

    /**
     * OFF and REPEAT share one icon and differ only in opacity (0.5 and 1); REPEAT_ONCE uses its
     * own icon at full opacity.
     */
    fun setRepeatDrawable(repeatMode: RepeatMode) {
        when (repeatMode) {
            RepeatMode.OFF -> {
                ContextCompat.getDrawable(repeat.context, R.drawable.ic_repeat)!!.let {
                    repeat.setImageDrawable(it)
                    repeat.alpha = .5f
                }
            }
            RepeatMode.REPEAT -> {
                ContextCompat.getDrawable(repeat.context, R.drawable.ic_repeat)!!.let {
                    repeat.setImageDrawable(it)
                    repeat.alpha = 1f
                }
            }
            RepeatMode.REPEAT_ONCE -> {
                ContextCompat.getDrawable(repeat.context, R.drawable.ic_repeat_once)!!.let {
                    repeat.setImageDrawable(it)
                    repeat.alpha = 1f
                }
            }
        }
    }

    /**
     * Equality over all fields decides whether init redraws. By default isBuffering is true, so a
     * default model shows the spinner.
     */
    data class Model(
        val isPlaying: Boolean = false,
        val isBuffering: Boolean = true,
        val title: String = "-",
        val subtitle: String = "-",
        val imageUrl: String? = null,
        val volume: Int = 15,
        val volumeMax: Int = 15,
        val defaultSkipSeconds: Int = PlayerInfo.DEFAULT_SKIP_TIME,
        val activePlayRate: Float = 1f,
        val isShuffleModeOn: Boolean = false,
        val repeatMode: RepeatMode = RepeatMode.OFF,
        val sleepTimerState: SleepTimerState? = null,
        val hasLoopingSnippet: Boolean = false,
        val showCarMode: Boolean = false
    )

    /**
     * Callbacks for every control. Skip values are seconds, and onSeek receives seek-bar progress
     * and its max, not a time.
     */
    interface Listener {
        fun onClickPlayPause()
        fun onClickPrevious()
        fun onClickNext()
        fun onSkipForward(value: Int)
        fun onSkipBackward(value: Int)
        fun onClickDown()
        fun onClickSnooze()
        fun onClickInfo()
        fun onClickPlayRate()
        fun onClickCarMode()
        fun onClickBookmarks()
        fun onClickShuffle()
        fun onClickRepeat()
        fun onSeek(progress: Int, maxProgress: Int)
    }
}
