/*
 * Shows an endlessly wrapping onboarding carousel whose pages sit over crossfading background
 * images or looping videos, and finishes with RESULT_OK when the continue button is tapped.
 * onCreate reads manual and default colours from resources, wires the ViewPager2 to PagerAdapter
 * and the dots indicator, and starts palette extraction from the window background bitmap, whose
 * result replaces the default colours. Slides arrive from OnboardingViewModel; each delivery pads
 * the list for wrap-around paging, jumps to index 1 and registers fadeBackgroundCallback once.
 * That callback drives two layers, A for the page being left and B for the next one, and restarts
 * mediaPlayerA or mediaPlayerB through prepareAndStartMediaPlayer. Pager item colours are
 * published as a pair through SharedViewModel's LiveData by refreshTextViewColors.
 */
package com.jalberen.android.prototype.carousel

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.afollestad.viewpagerdots.DotsIndicator
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.onboarding.OnboardingPrefs
import com.jalberen.android.prototype.pager.DepthPageTransformer
import com.jalberen.android.prototype.pager.SlidingPageTransformer
import com.jalberen.android.prototype.player.PlayerViewModel
import com.jalberen.android.prototype.player.PlayerViewModelFactory
import com.jalberen.android.prototype.util.PaletteProcessorFactory
import com.jalberen.android.prototype.util.RoundedBitmapDrawable
import com.jalberen.android.prototype.util.StateDrawable
import com.jalberen.android.shared.BaseActivity
import com.jalberen.android.shared.util.Util

import kotlinx.coroutines.launch

import timber.log.Timber

import javax.inject.Inject

/**
 * App.component.inject(this) must run before any of the lazy view models is read, because their
 * factories are lateinit injected fields.
 */
class CarouselActivity : BaseActivity() {

    /**
     * Built on first read, which is the slides observe call in onCreate after injection has filled
     * onboardingViewModelFactory.
     */
    private val onboardingViewModel: OnboardingViewModel by lazy {
        ViewModelProvider(this, onboardingViewModelFactory).get(OnboardingViewModel::class.java)
    }

    /**
     * Player A plays the video of the page being left or selected and player B that of the
     * following page; each is reused for every clip through reset in prepareAndStartMediaPlayer.
     * They are created after the slides observer is registered, which works because LiveData only
     * dispatches to an observer once the activity is started.
     */
    private lateinit var mediaPlayerA: MediaPlayer
    private lateinit var mediaPlayerB: MediaPlayer

    @Inject
    lateinit var viewModelFactory: PlayerViewModelFactory
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(PlayerViewModel::class.java)
    }
    /**
     * Created without a factory and scoped to this activity, so any fragment asking the activity's
     * ViewModelProvider for it receives this same instance.
     */
    private val sharedViewModel: SharedViewModel by lazy {
        ViewModelProvider(this).get(SharedViewModel::class.java)
    }

    private val paletteProcessor = PaletteProcessorFactory(this)

    private lateinit var backgroundImageA: ImageView
    private lateinit var backgroundImageB: ImageView
    private lateinit var backgroundVideoA: TextureView
    private lateinit var backgroundVideoB: TextureView

    private lateinit var position: DotsIndicator
    private lateinit var pager: ViewPager2
    private lateinit var adapter: PagerAdapter

    /**
     * When a switch is true, the matching getters below return the resource colours and ignore
     * palette-derived ones.
     */
    private var positionManualColorsEnabled: Boolean = false
    private var pagerItemManualColorsEnabled: Boolean = false

    private var positionManualColorDot: Int = 0
    private var positionManualColorAltDot: Int = 0

    private var pagerItemManualColorText: Int = 0
    private var pagerItemManualColorBackground: Int = 0

    /**
     * These initial values are overwritten in onCreate by fillDefaultDynamicColors before any
     * getter reads them, and again when the palette callback fires.
     */
    private var colorTextPrimary: Int = Color.RED
    private var colorTextSecondary: Int = Color.GREEN
    private var colorBackground: Int = Color.YELLOW

    private var shadowSize: Float = 5f

    private lateinit var buttonContinue: TextView

    private fun fillPositionManualColors(context: Context) {
        fillDotManualColorsConfiguration(context)
    }

    private fun fillDotManualColorsConfiguration(context: Context) {
        positionManualColorsEnabled = resources.getBoolean(R.bool.auth_position_manual_colors_enabled)
        positionManualColorDot = ContextCompat.getColor(
                context,
                R.color.auth_position_manual_color_dot
        )
        positionManualColorAltDot = ContextCompat.getColor(
                context,
                R.color.auth_position_manual_color_alt_dot
        )
    }

    /**
     * Also reads the glow size through a TypedValue instead of getDimension, taking the raw float
     * stored in the resource.
     */
    private fun fillPageItemManualColors(context: Context) {
        pagerItemManualColorsEnabled = resources.getBoolean(R.bool.auth_page_item_manual_colors_enabled)
        val value = TypedValue()
        resources.getValue(R.dimen.auth_text_glow_size, value, true)
        shadowSize = value.float
        pagerItemManualColorText = ContextCompat.getColor(
                context,
                R.color.auth_page_item_manual_color_text
        )
        pagerItemManualColorBackground = ContextCompat.getColor(
                context,
                R.color.auth_page_item_manual_color_background
        )
    }

    private fun fillDefaultDynamicColors(context: Context) {
        colorTextPrimary = ContextCompat.getColor(context, R.color.label0)
        colorTextSecondary = ContextCompat.getColor(context, R.color.label2)
        colorBackground = ContextCompat.getColor(context, R.color.background0)
    }

    /**
     * Colour fields are filled before anything reads the getters: the initial LiveData pair and
     * refreshTextViewColors both depend on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component.inject(this)
        // Drawing behind the system bars is switched on here; the insets listener at the end of
        // onCreate then pushes the root's content clear of them with margins.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_onboarding)
        val context = this

        fillPageItemManualColors(context)

        fillPositionManualColors(context)

        fillDefaultDynamicColors(context)

        val emailButtonColor = ContextCompat.getColor(context, R.color.auth_action_button_email_background_color)

        val cornerRoundness = resources.getDimension(R.dimen.auth_action_button_corner_roundness)

        backgroundImageA = findViewById(R.id.background_image_a)
        backgroundImageB = findViewById(R.id.background_image_b)
        backgroundVideoA = findViewById(R.id.background_video_a)
        backgroundVideoB = findViewById(R.id.background_video_b)

        position = findViewById(R.id.position)

        // Publishes an initial text and background pair right away, so observers have colours
        // before palette extraction finishes.
        sharedViewModel.primaryTextColorLD.value = Pair(getPagerItemTextColor(), getPagerItemBackgroundColor())

        adapter = PagerAdapter(supportFragmentManager, lifecycle)

        pager = findViewById(R.id.pager)
        pager.adapter = adapter

        // ViewPager2 hosts its pages in a RecyclerView as its first child; turning off its
        // overscroll effect keeps the edge glow from showing at the padded ends. A failed cast is
        // only logged.
        try {
            val recyclerView = pager.getChildAt(0) as RecyclerView
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        } catch (e: Exception) {
            Timber.e(e)
        }

        if (resources.getBoolean(R.bool.auth_pager_is_depth_transformation_enabled)) {
            pager.setPageTransformer(DepthPageTransformer())
        } else {
            pager.setPageTransformer(SlidingPageTransformer())
        }

        // Attached once now while the adapter is still empty, then again in the slides observer
        // after the item count has changed.
        position.attachViewPager(pager)

        buttonContinue = findViewById(R.id.button)

        // A solid base in the button colour, with a StateDrawable on top built from that colour
        // and a version darkened by 40 through Util.darkenColor.
        buttonContinue.background = LayerDrawable(arrayOf<Drawable>(
                ColorDrawable(emailButtonColor),
                StateDrawable.getDrawable(emailButtonColor, Util.darkenColor(emailButtonColor, 40))
        ))

        // Marks the carousel as seen in OnboardingPrefs and hands RESULT_OK back to the caller
        // before closing.
        buttonContinue.setOnClickListener {
            lifecycleScope.launch {
                OnboardingPrefs().hasSeenCarousel = true
            }
            setResult(Activity.RESULT_OK)
            finish()
        }

        buttonContinue.clipToOutline = true
        // The outline is a rounded rect the size of the view with cornerRoundness radius;
        // clipToOutline above clips the layered background to it. The Rect is reused on each call.
        buttonContinue.outlineProvider = object : ViewOutlineProvider() {
            private val r = Rect()

            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null && outline != null) {
                    r.set(0, 0, view.width, view.height)
                    outline.setRoundRect(r, cornerRoundness)
                }
            }
        }

        // auth_background must be a BitmapDrawable, since the non-null assertion and the cast
        // throw otherwise; its bitmap serves both as window background and as palette input.
        val drawable = (ContextCompat.getDrawable(context,  R.drawable.auth_background)!! as BitmapDrawable)
        window.setBackgroundDrawable(RoundedBitmapDrawable(context, 0f, drawable.bitmap))

        // The callback overwrites all three dynamic colours and reapplies them; the direct
        // refreshTextViewColors call below applies the defaults meanwhile.
        paletteProcessor.processor.getPaletteAsync(
                { processor ->
                    colorTextPrimary = processor.primaryTextColor
                    colorTextSecondary = processor.secondaryTextColor
                    colorBackground = processor.backgroundColor
                    refreshTextViewColors()
                },
                drawable.bitmap
        )
        refreshTextViewColors()

        playerViewModel.clearQueue()
        // Each emission rebuilds the padded list and re-attaches the dots. Index 1 is the first
        // real slide: slides [S1, S2, S3] become [S3, S1, S2, S3, S1]. Unregistering before
        // registering keeps the callback from being added twice on repeated emissions.
        onboardingViewModel.slides.observe(this, {
            adapter.setItems(it)
            adapter.notifyDataSetChanged()
            position.attachViewPager(pager)

            // Jumping without animation hides the padded copy at index 0 from the user.
            pager.setCurrentItem(1, false)

            pager.unregisterOnPageChangeCallback(fadeBackgroundCallback)
            pager.registerOnPageChangeCallback(fadeBackgroundCallback)
        })

        mediaPlayerA = MediaPlayer()
        mediaPlayerB = MediaPlayer()

        // Each listener hands its player the TextureView's surface once the surface becomes
        // available.
        backgroundVideoA.surfaceTextureListener = SurfaceTextureListener(mediaPlayerA, backgroundVideoA)
        backgroundVideoB.surfaceTextureListener = SurfaceTextureListener(mediaPlayerB, backgroundVideoB)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ViewGroup>(R.id.root)) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the system bar insets as top and bottom margins of the view.
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = insets.top
                bottomMargin = insets.bottom
            }

            // Return CONSUMED so the window insets are not passed down to descendant views.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Pushes dot tints and the pager item colour pair; called at startup and after every palette
     * result.
     */
    private fun refreshTextViewColors() {
        position.setDotTint(getPositionDotColor(), getPositionAltDotColor())
        sharedViewModel.primaryTextColorLD.value = Pair(getPagerItemTextColor(), getPagerItemBackgroundColor())
    }

    /**
     * With manual colours off, both dot colours fall back to colorTextSecondary, so the active and
     * the other dots are tinted alike.
     */
    private fun getPositionDotColor(): Int {
        return if (positionManualColorsEnabled) positionManualColorDot else colorTextSecondary
    }

    private fun getPositionAltDotColor(): Int {
        return if (positionManualColorsEnabled) positionManualColorAltDot else colorTextSecondary
    }
    private fun getPagerItemTextColor(): Int {
        return if (pagerItemManualColorsEnabled) pagerItemManualColorText else colorTextPrimary
    }
    private fun getPagerItemBackgroundColor(): Int {
        return if (pagerItemManualColorsEnabled) pagerItemManualColorBackground else colorBackground
    }

    /**
     * Pages are fragments kept by the activity's support FragmentManager and tied to the activity
     * lifecycle.
     */
    class PagerAdapter(fm: FragmentManager, lc: Lifecycle)
        : FragmentStateAdapter(fm, lc) {

        /**
         * Empty until the first setItems; all positions used by the pager and the callback index
         * this padded list.
         */
        var slides = ArrayList<CarouselSlide>()

        // Wraps the slides with the last one in front and the first one at the end for endless paging.
        fun setItems(items: List<CarouselSlide>) {
            // items must not be empty, since last() and first() throw NoSuchElementException on an
            // empty list. A single slide [A] becomes [A, A, A].
            slides = ArrayList(listOf(items.last()) + items + listOf(items.first()))
        }

        override fun getItemCount(): Int = slides.size

        override fun createFragment(position: Int): Fragment = CarouselSlideFragment.newInstance(slides[position])
    }

    /**
     * previousPosition and isFirstScroll describe the current scroll session and are reset
     * whenever the pager becomes idle.
     */
    private val fadeBackgroundCallback = object : ViewPager2.OnPageChangeCallback() {
        private var previousPosition = -1
        private var isFirstScroll = true

        // Resetting on idle makes the next drag count as a first scroll again, so its players are
        // re-prepared.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                previousPosition = -1
                isFirstScroll = true
            }
        }

        // The selected page's video restarts on player A; otherwise layer A gets the slide's
        // image, or resource 0 when it has none.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            adapter.slides[position].backgroundVideoRes?.let {
                prepareAndStartMediaPlayer(mediaPlayerA, it)
            } ?: run {
                backgroundImageA.setImageResource(adapter.slides[position].backgroundImageRes ?: 0)
            }
        }

        // position is the page on the left of the swipe and positionOffset the fraction moved
        // toward position + 1. Layer A shows the left page at alpha 1 − offset and layer B the
        // next page at alpha offset: at offset 0.3, A is 0.7 and B is 0.3.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Settling exactly on a padded copy jumps without animation to the real page it
            // repeats. With five padded items, index 0 jumps to 3 and index 4 jumps to 1.
            if (positionOffsetPixels == 0) {
                if (position == 0) {
                    pager.setCurrentItem(adapter.itemCount - 2, false)
                } else if (position == adapter.itemCount - 1) {
                    pager.setCurrentItem(1, false)
                }
            }

            adapter.slides[position].backgroundVideoRes?.let {
                backgroundImageA.alpha = 0f
                backgroundVideoA.alpha = 1f - positionOffset
                // Players are reset and prepared only on the first scroll callback after the pager
                // was idle, not on every frame (the callbacks that settle a swipe after its
                // selection still report the page it left).
                if (isFirstScroll) {
                    prepareAndStartMediaPlayer(mediaPlayerA, it)
                }

                val nextPosition = position + 1
                // This return leaves onPageScrolled itself, not just the lambda, so isFirstScroll
                // and previousPosition are not updated on that frame.
                if (nextPosition >= adapter.slides.size) return
                // Since this early return also skips the update at the end, previousPosition keeps
                // the first position of the session; once the scroll reaches another position,
                // layer B stays as it was until the pager goes idle.
                if (previousPosition != -1 && previousPosition != position) return
                adapter.slides[nextPosition].backgroundVideoRes?.let {
                    backgroundImageB.alpha = 0f
                    backgroundVideoB.alpha = positionOffset
                    if (isFirstScroll) {
                        prepareAndStartMediaPlayer(mediaPlayerB, it)
                    }
                } ?: run {
                    backgroundVideoB.alpha = 0f
                    backgroundImageB.alpha = positionOffset
                    backgroundImageB.setImageResource(adapter.slides[nextPosition].backgroundImageRes ?: 0)
                }
            } ?: run {
                backgroundVideoA.alpha = 0f
                backgroundImageA.alpha = 1f - positionOffset
                backgroundImageA.setImageResource(adapter.slides[position].backgroundImageRes ?: 0)
                val nextPosition = position + 1
                if (nextPosition >= adapter.slides.size) return@onPageScrolled
                if (previousPosition != -1 && previousPosition != position) return@onPageScrolled
                adapter.slides[nextPosition].backgroundVideoRes?.let {
                    backgroundImageB.alpha = 0f
                    backgroundVideoB.alpha = positionOffset
                    if (isFirstScroll) {
                        prepareAndStartMediaPlayer(mediaPlayerB, it)
                    }
                } ?: run {
                    backgroundVideoB.alpha = 0f
                    backgroundImageB.alpha = positionOffset
                    backgroundImageB.setImageResource(adapter.slides[nextPosition].backgroundImageRes ?: 0)
                }
            }
            isFirstScroll = false
            previousPosition = position
        }
    }

    /**
     * first holds the pager item text colour and second the pager item background colour.
     */
    class SharedViewModel : ViewModel() {
        var primaryTextColorLD = MutableLiveData<Pair<Int, Int>>()
    }


    /**
     * Fitted to fill the TextureView with a 9:16 video by cropping, then gives the surface to the
     * player.
     */
    inner class SurfaceTextureListener(
            private val mediaPlayer: MediaPlayer,
            private val view: TextureView
    ) : TextureView.SurfaceTextureListener{
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            val mediaPlayerSurface = Surface(surface)

            // 0.5625 is 9 / 16. Example: a 1080 x 2400 surface has a ratio of 0.45, so scaleX =
            // 2400 * 0.5625 / 1080 = 1.25 and translateX = (1080 - 1350) / 2 = -135, which centers
            // the widened frame. A wider surface keeps its width and its frame is heightened
            // instead, centred the same way vertically.
            val ratio = 0.5625f
            val realRatio = width / height.toFloat()
            val scaleX: Float
            val scaleY: Float
            if (realRatio < ratio) {
                scaleX = (height * ratio) / width
                scaleY = 1f
            } else {
                scaleX = 1f
                // Example for a wider surface: 1080 × 1500 has a ratio of 0.72, so scaleY = 0.72 /
                // 0.5625 = 1.28 and translateY = (1500 − 1920) / 2 = −210.
                scaleY = realRatio / ratio
            }

            val scaledWidth = width * scaleX

            val translateX = (width - scaledWidth) / 2f
            val translateY = (height - height * scaleY) / 2f

            val matrix = Matrix()
            matrix.setScale(scaleX, scaleY)
            matrix.postTranslate(translateX, translateY)
            view.setTransform(matrix)

            mediaPlayer.setSurface(mediaPlayerSurface)
        }

        /**
         * The transform set when the surface became available is not recomputed when the size
         * changes.
         */
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        /**
         * Returning true lets the TextureView release the SurfaceTexture itself.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * reset returns the player to its idle state whatever it was doing, so a new data source can
     * be set. The clip is addressed as an android.resource URI built from the raw resource id, and
     * the synchronous prepare returns only once the player can start.
     */
    private fun prepareAndStartMediaPlayer(mediaPlayer: MediaPlayer, backgroundVideoId: Int) {
        mediaPlayer.reset()
        mediaPlayer.setDataSource(this, Uri.parse("android.resource://${packageName}/$backgroundVideoId"))
        mediaPlayer.isLooping = true
        mediaPlayer.prepare()
        mediaPlayer.start()
    }

    /**
     * Any IllegalStateException from start is ignored, so a player not in a startable state is
     * left as it is.
     */
    override fun onResume() {
        super.onResume()
        try {
            mediaPlayerA.start()
        } catch (_: IllegalStateException) {}
        try {
            mediaPlayerB.start()
        } catch (_: IllegalStateException) {}
    }

    /**
     * Both players are paused so videos stop while the activity is not in the foreground.
     */
    override fun onPause() {
        mediaPlayerA.pause()
        mediaPlayerB.pause()
        super.onPause()
    }

    /**
     * After release neither player can be used again.
     */
    override fun onDestroy() {
        mediaPlayerA.release()
        mediaPlayerB.release()
        super.onDestroy()
    }

    /**
     * Filled by App.component.inject in onCreate, together with viewModelFactory.
     */
    @Inject
    lateinit var onboardingViewModelFactory: OnboardingViewModelFactory
}
