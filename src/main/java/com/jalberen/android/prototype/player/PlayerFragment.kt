/*
 * Drives the full-size audio player screen: it turns the player manager's LiveData streams (player
 * info, position, sleep timer) and view-model flags into calls on a ViewPlayerBig view, and routes
 * taps on that view back to the player manager or to navigation. Each PlayerInfo update goes
 * through initContent, which may hand off to the video player, shows the failure dialog, sets bar
 * colors, loads the full-screen image, rebuilds the player model and resets the Compose asset
 * details. A ControlsShowingHelper, created in onCreate, decides whether the controls overlay
 * shows; its LiveData drives the fade animations, and the looping snippet observer reports snippet
 * availability to it.
 */
package com.jalberen.android.prototype.player

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.ImageRequest
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position
import com.jalberen.android.player.model.RepeatMode
import com.jalberen.android.player.model.SleepTimerState
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.connection.ViewConnectionStatus
import com.jalberen.android.prototype.player.loopingSnippet.ControlsShowingHelper
import com.jalberen.android.prototype.player.loopingSnippet.LoopingSnippet
import com.jalberen.android.prototype.player.loopingSnippet.ViewLoopingSnippet
import com.jalberen.android.prototype.playerActivity.CoordinatingViewModel
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.util.DrawableLinearVerticalGradient
import com.jalberen.android.prototype.util.HeartBeatLiveData
import com.jalberen.android.prototype.util.title
import com.jalberen.android.prototype.video.VideoPlayerActivity
import com.jalberen.android.shared.util.getProgress
import com.jalberen.android.ui.rules.PlayerUIBool
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber
import javax.inject.Inject

@Suppress("TooManyFunctions")
class PlayerFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = PlayerFragment()
    }

    /**
     * Created in onCreate rather than onViewCreated, so it lives as long as the fragment, and the
     * tap listener, the looping snippet setup and the overlay callback all feed the same instance.
     */
    private lateinit var controlsShowingHelper: ControlsShowingHelper
    private lateinit var loopingSnippet: ViewLoopingSnippet
    private lateinit var snippetOverlay: View
    private lateinit var sharedViewModel: ViewConnectionStatus.SharedViewModel
    private lateinit var coordinatingViewModel: CoordinatingViewModel
    private lateinit var player: ViewPlayerBig
    private lateinit var imageFullScreen: ImageView
    /**
     * Read from a boolean resource in onViewCreated; when true, the thumbnail fills
     * imageFullScreen and the system bars become transparent even without a video snippet.
     */
    var showFullScreenImageNotSquare: Boolean = false

    @Inject
    lateinit var viewModelFactory: PlayerViewModelFactory

    /**
     * Scoped to the activity, so any other fragment of the same activity gets this same instance;
     * the factory is injected in onCreate, so this must not be read before then.
     */
    internal val viewModel: PlayerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)
            .get(PlayerViewModel::class.java)
    }

    private lateinit var overlayAnimationHelper: OverlayAnimationHelper

    // Colors
    private var actualNavigationBarColor: Int = Color.BLACK
    private var actualStatusBarColor: Int = Color.BLACK

    /**
     * These values are replaced with resource colors in onCreate, before any view exists, so
     * initContent only ever sees the resource values.
     */
    private var defaultBgColor: Int = Color.RED
    private var defaultTopBarBgColor: Int = Color.YELLOW
    private var defaultBottomBarBgColor: Int = Color.YELLOW
    private var defaultTextColor: Int = Color.GREEN
    private var defaultTextColorSecondary: Int = Color.BLUE
    private var defaultAccentColor: Int = Color.CYAN
    private var defaultActionsTopColor: Int = Color.GREEN
    private var defaultActionsCenterColor: Int = Color.MAGENTA
    private var defaultActionsBottomColor: Int = Color.MAGENTA
    private var defaultSeekPositionsColor: Int = Color.CYAN
    private var defaultSeekForegroundColor: Int = Color.YELLOW
    private var defaultSeekBackgroundColor: Int = Color.DKGRAY
    private var defaultTitleColor: Int = Color.GREEN
    private var defaultDescriptionColor: Int = Color.BLUE

    /**
     * Injection runs first because viewModel's lazy getter needs viewModelFactory; the two shared
     * view models are also activity-scoped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component.inject(this)

        controlsShowingHelper = ControlsShowingHelper(resources)

        sharedViewModel =
            ViewModelProvider(requireActivity()).get(ViewConnectionStatus.SharedViewModel::class.java)
        coordinatingViewModel = ViewModelProvider(requireActivity())
            .get(CoordinatingViewModel::class.java)

        // Colors
        defaultBgColor =
            ContextCompat.getColor(requireContext(), R.color.background0)
        defaultTopBarBgColor =
            ContextCompat.getColor(requireContext(), R.color.player_top_bar_color)
        defaultBottomBarBgColor =
            ContextCompat.getColor(requireContext(), R.color.player_bottom_bar_color)
        defaultTextColor = ContextCompat.getColor(requireContext(), R.color.label0)
        defaultTextColorSecondary = ContextCompat.getColor(requireContext(), R.color.label2)
        defaultAccentColor =
            ContextCompat.getColor(requireContext(), R.color.player_play_background_color)
        defaultActionsTopColor =
            ContextCompat.getColor(requireContext(), R.color.bar_on_color)
        defaultActionsCenterColor =
            ContextCompat.getColor(requireContext(), R.color.player_actions_center_tint)
        defaultActionsBottomColor =
            ContextCompat.getColor(requireContext(), R.color.player_actions_bottom_tint)
        defaultSeekPositionsColor =
            ContextCompat.getColor(requireContext(), R.color.player_seek_position_tint)
        defaultSeekForegroundColor =
            ContextCompat.getColor(requireContext(), R.color.player_seek_bar_foreground_tint)
        defaultSeekBackgroundColor =
            ContextCompat.getColor(requireContext(), R.color.player_seek_bar_background_tint)
        defaultTitleColor =
            ContextCompat.getColor(requireContext(), R.color.player_title_color)
        defaultDescriptionColor =
            ContextCompat.getColor(requireContext(), R.color.player_description_color)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tags later crash reports with this fragment's class name while its view is the one being
        // built.
        FirebaseCrashlytics.getInstance().setCustomKey("view", this::class.java.simpleName)
        return inflater.inflate(R.layout.fragment_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back button
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The callback is registered with viewLifecycleOwner, so it is removed when the view
            // is destroyed; while it is active, back finishes the whole activity instead of
            // popping the fragment.
            override fun handleOnBackPressed() {
                goBack()
            }
        })

        showFullScreenImageNotSquare = requireContext().resources.getBoolean(R.bool.player_image_full_screen_not_square)

        // Opaque bar colors kept for the case with no video snippet and no full-screen image;
        // initContent switches between these and transparent on each update.
        actualNavigationBarColor = ContextCompat.getColor(requireContext(), R.color.barNavigation)
        actualStatusBarColor = ContextCompat.getColor(requireContext(), R.color.barStatus)

        loopingSnippet = view.findViewById(R.id.looping_snippet)
        snippetOverlay = view.findViewById(R.id.snippet_overlay)
        player = view.findViewById(R.id.expanded_player)
        imageFullScreen = view.findViewById(R.id.image_full_screen)

        // Every control on the big player view is forwarded here; playback actions go to the
        // player manager, while snooze, play rate and car mode are destinations on the nav graph.
        player.listener = object : ViewPlayerBig.Listener {
            override fun onClickPlayPause() = viewModel.playerManager.togglePlayPause()
            override fun onClickPrevious() = viewModel.playerManager.previousAsset()
            override fun onSkipBackward(value: Int) = viewModel.playerManager.skipTimeBackward(value)
            override fun onSkipForward(value: Int) = viewModel.playerManager.skipTimeForward(value)
            override fun onClickNext() = viewModel.playerManager.nextAsset(true)
            override fun onClickDown() = goBack()
            override fun onClickSnooze() = findNavController().navigate(R.id.snoozeDialog)
            override fun onClickPlayRate() = findNavController().navigate(R.id.playRatePickerDialog)
            override fun onClickShuffle() {
                viewModel.changeShuffleMode()
            }

            override fun onClickRepeat() {
                viewModel.changeRepeatMode()
            }

            override fun onClickInfo() {
                // Does nothing when there is no current track; otherwise opens TabActivity with
                // the track id, and SINGLE_TOP reuses that activity if it is already on top.
                viewModel.playerManager.playerInfo.value?.currentAsset?.track?.let {
                    val intent = Intent(requireContext(), TabActivity::class.java)
                    intent.putExtra("trackId", it.id)
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }
            }

            override fun onClickBookmarks() {
                BookmarksFragment().show(parentFragmentManager, "BookmarksFragment")
            }

            override fun onClickCarMode() {
                findNavController().navigate(R.id.action_playerFragment_to_playerCarModeFragment)
            }

            override fun onSeek(progress: Int, maxProgress: Int) {
                // Converts the seek bar position to a fraction, e.g. progress 30 of maxProgress
                // 120 gives 0.25; a maxProgress of 0 gives an infinite or NaN value, which is
                // passed on unchanged.
                viewModel.playerManager.seekTo(progress.toFloat() / maxProgress)
            }
        }

        // TypedArrays must be recycled once read, so both arrays are copied into plain arrays
        // first; missing color entries fall back to blue and missing positions to -1.
        val colorsArray = resources.obtainTypedArray(R.array.player_looping_snippet_gradient_colors)
        val colors = IntArray(colorsArray.length()) { colorsArray.getColor(it, Color.BLUE) }
        colorsArray.recycle()

        val positionsArray =
            resources.obtainTypedArray(R.array.player_looping_snippet_gradient_positions)
        val positions =
            FloatArray(positionsArray.length()) { positionsArray.getFloat(it, -1f) }
        positionsArray.recycle()

        // The vertical gradient is drawn on the overlay that sits with the player over the looping
        // snippet.
        snippetOverlay.background = DrawableLinearVerticalGradient(colors, positions)

        // A tap on the background goes to the helper, which decides whether to show or hide the
        // controls.
        view.setOnClickListener {
            Timber.i("onTapped")
            controlsShowingHelper.onTapped()
        }

        // Observers use viewLifecycleOwner, so they stop at onDestroyView and are added again if
        // the view is recreated.
        viewModel.playerManager.playerInfo.observe(viewLifecycleOwner, playerStateObserver)
        viewModel.playerManager.positionLiveData.observe(viewLifecycleOwner, positionObserver)
        viewModel.playerManager.sleepTimerLiveData.observe(viewLifecycleOwner, sleepTimerObserver)
        // the sleep timer's label counts down each second and shows the end
        HeartBeatLiveData(1000).observe(viewLifecycleOwner) { player.initSleepTimer() }
        // The view model's shuffle flag is the source: each change is pushed to the player manager
        // and to the shuffle icon, and repeat mode works the same way below.
        viewModel.isShuffleModeOn.observe(viewLifecycleOwner) { shuffleModeOn ->
            viewModel.playerManager.setShuffleMode(shuffleModeOn)
            player.setShuffleDrawable(shuffleModeOn)
        }

        viewModel.repeatMode.observe(viewLifecycleOwner) { repeatMode ->
            viewModel.playerManager.setRepeatMode(repeatMode)
            player.setRepeatDrawable(repeatMode)
        }

        // The snippet view and this fragment's observer both watch the same LiveData; the observer
        // only toggles visibility and tells the helper.
        loopingSnippet.setup(viewLifecycleOwner, viewModel.loopingSnippetLD)
        player.setupLoopingSnippet(controlsShowingHelper)
        viewModel.loopingSnippetLD.observe(viewLifecycleOwner, loopingSnippetObserver)

        // The player and the gradient overlay fade together; any interaction the helper reports
        // through the callback goes to controlsShowingHelper.onInteracted.
        overlayAnimationHelper =
            OverlayAnimationHelper(
                resources,
                arrayOf(player, snippetOverlay),
                true,
                { controlsShowingHelper.onInteracted() }
            )
        controlsShowingHelper.showingLD.observe(viewLifecycleOwner) { showingModel ->
            Timber.i("controlsShowingHelper.showingLD")
            val overlayViewVisible = overlayAnimationHelper.getAreViewsVisible()
            // Animates only when the wanted state differs from what is visible, so repeated
            // emissions with the same value do not restart a fade.
            if (showingModel.show && !overlayViewVisible) {
                overlayAnimationHelper.animateShow()
            } else if (!showingModel.show && overlayViewVisible) {
                overlayAnimationHelper.animateHide()
            }
        }

        // The bookmarks sheet returns a position as a Long, which uses the manager's Long seekTo
        // overload rather than the fractional one; Bundle.getLong returns 0 when the key is
        // missing.
        setFragmentResultListener(BookmarksFragment.REQUEST_KEY) { _, bundle ->
            viewModel.playerManager.seekTo(bundle.getLong(BookmarksFragment.RESULT_POSITION))
        }
    }

    private fun goBack() {
        requireActivity().finish()
    }

    /**
     * Built once on first failure and reused; its message is replaced only when the state carries
     * a playbackError, otherwise the last message shown stays.
     */
    private val errorDialog: AlertDialog by lazy {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.playback_error_not_allowed)
            .setMessage(R.string.ebook_load_error_message)
            .setPositiveButton(R.string.ebook_load_error_btn) { _: DialogInterface, _: Int ->
                viewModel.playerManager.setQueue(ArrayList()) // clear queue
                // The queue is emptied before the activity is finished, so the player manager is
                // left with nothing queued.
                activity?.finish()
            }
            .create()
    }

    /**
     * Every PlayerInfo emission redraws the whole screen through initContent; position and sleep
     * timer changes only touch their own parts of the view.
     */
    private val playerStateObserver = Observer<PlayerInfo> { state ->
        initContent(state)
    }

    private val positionObserver = Observer<Position> { position ->
        player.initPosition(position)
    }

    private val sleepTimerObserver = Observer<SleepTimerState> {
        player.initSleepTimer()
    }

    /**
     * State may be null, so every field falls back to a default; e.g. with null state the title
     * and creator show "-", playback is not requested and volume is 15 of 15.
     */
    private fun initContent(state: PlayerInfo?) {

        // when the current asset is a video, close this fragment and open the video player, once:
        // updates reach this fragment until its finishing activity stops

        if (state?.currentAsset?.isVideo() == true) {
            if (activity?.isFinishing == false) VideoPlayerActivity.launch(requireContext())
            activity?.finish()
            // Returning here skips all view setup, so no colors, images or model are applied to a
            // screen that is closing.
            return
        }

        // initialize the view

        state?.playbackState?.takeIf { playbackState ->
            playbackState == PlaybackState.FAILURE
        }?.let {
            // Runs only when the playback state is FAILURE; show() runs on every such update, and
            // calling it on a dialog that is already showing does not add a second one.
            state.playbackError?.let {
                errorDialog.setMessage(it.message)
            }
            errorDialog.show()
        }

        // COLORS

        val primaryColor = defaultTextColor
        val backgroundColor = defaultBgColor
        val accentColor = defaultAccentColor
        val topActionTint = defaultActionsTopColor
        val bottomActionTint = defaultActionsBottomColor
        val seekBarTint = defaultSeekPositionsColor

        player.initColors(
            backgroundColor,
            primaryColor,
            defaultTopBarBgColor,
            defaultBottomBarBgColor,
            accentColor,
            topActionTint,
            defaultActionsCenterColor,
            bottomActionTint,
            seekBarTint,
            defaultTitleColor,
            defaultDescriptionColor
        )

        // The view background is reset to the same background color passed to the player on each
        // update.
        requireView().background = ColorDrawable(backgroundColor)

        val title = state?.currentAsset?.title() ?: "-"

        val description = state?.currentAsset?.track?.creator ?: "-"

        val isPlaying = state?.isPlayRequested ?: false
        // Uses let rather than ?.let, so a null state yields false instead of null; only BUFFERING
        // and LOADING count as loading.
        val isLoading = state?.playbackState.let {
            it == PlaybackState.BUFFERING || it == PlaybackState.LOADING
        }

        val maxVolume = state?.maxVolume ?: 15
        // With no volume reported the volume shows as full; e.g. state with maxVolume 20 and no
        // volume gives 20 of 20.
        val currentVolume = state?.volume ?: maxVolume

        val currentPlaybackRate = state?.playbackRate ?: 1f

        val shuffleMode = state?.isShuffleModeOn ?: false
        updateShuffleMode(shuffleMode)

        val repeatMode = state?.repeatMode ?: RepeatMode.OFF
        updateRepeatMode(repeatMode)

        val timerSeconds = state?.skipTimeSeconds ?: 30
        // The sleep timer is passed only while the state is SLEEPING or the timer is enabled; e.g.
        // PLAYING with a disabled timer gives null, which the view gets as no timer.
        val sleepTimerState =
            (
                state?.playbackState == PlaybackState.SLEEPING ||
                    state?.sleepTimer?.isEnabled == true
                ).takeIf { it }
                ?.let { state?.sleepTimer }

        val context = this.context

        val thumbnailUrl = state?.currentAsset?.track?.thumbnail

        val videoSnippetUrl = state?.currentAsset?.track?.videoSnippet
        // A URL that is null, empty or only spaces counts as no snippet, so "  " gives false.
        val videoSnippet = videoSnippetUrl?.takeIf { it.isNotBlank() } != null

        // Bars stay opaque only when nothing is drawn behind them: no snippet and no full-screen
        // image; in every other case they go transparent so the content shows through.
        if (!videoSnippet && !showFullScreenImageNotSquare) {
            if (context is FragmentActivity) {
                context.window.navigationBarColor = actualNavigationBarColor
                coordinatingViewModel.statusBarColorLD.value = actualStatusBarColor
            } else {
                Timber.w(
                    "status-bar & nav-bar aren't transparent because the Context \n" +
                        "cannot be cast to FragmentActivity"
                )
            }
        } else {
            if (context is FragmentActivity) {
                context.window.navigationBarColor = Color.TRANSPARENT
                coordinatingViewModel.statusBarColorLD.value = Color.TRANSPARENT
            } else {
                Timber.w(
                    "status-bar & nav-bar aren't transparent because the Context \n" +
                        "cannot be cast to FragmentActivity"
                )
            }
        }

        // With a snippet the image is hidden but keeps its space; otherwise Coil loads the
        // thumbnail into it on every update, even when the URL has not changed.
        if (showFullScreenImageNotSquare) {
            if (videoSnippet) {
                imageFullScreen.visibility = View.INVISIBLE
            } else {
                imageFullScreen.visibility = View.VISIBLE
                val imageLoader = Coil.imageLoader(imageFullScreen.context)
                val request = ImageRequest.Builder(imageFullScreen.context)
                    .data(thumbnailUrl)
                    .target(imageFullScreen)
                    .build()
                imageLoader.enqueue(request)
            }
        }
        // Shuffle and repeat come from the view model, which was just set from this state by
        // updateShuffleMode and updateRepeatMode, with off as the default when no value is set
        // yet.
        val shuffleModeOn = viewModel.isShuffleModeOn.value ?: false
        val repeatModeValue = viewModel.repeatMode.value ?: RepeatMode.OFF
        player.init(
            ViewPlayerBig.Model(
                isPlaying,
                isLoading,
                title,
                description,
                thumbnailUrl,
                currentVolume,
                maxVolume,
                timerSeconds,
                currentPlaybackRate,
                shuffleModeOn,
                repeatModeValue,
                sleepTimerState,
                videoSnippet,
                true
            )
        )

        // The Compose content is replaced on every state update; it renders nothing until
        // viewModel.model is non-null.
        player.assetDetails.setContent {
            AppTheme {
                viewModel.model?.let { model ->
                    val hasBookmark by remember {
                        // remember keeps this derived state across recompositions of the same
                        // content; it is true only when the rules allow a bookmark at the current
                        // progress, and false when there is no player state.
                        derivedStateOf {
                            viewModel.state?.let { playerState ->
                                playerState.position
                                    .getProgress()
                                    .let { position -> playerState.rules.bool(PlayerUIBool.ShowBookmark(position)) }
                            } ?: false
                        }
                    }
                    PlayerAssetDetails(
                        model = model,
                        showBookmark = hasBookmark,
                        tapBookmark = viewModel::onClickBookmark
                    )
                }
            }
        }

        // Called on every PlayerInfo emission, not only on the first one.
        viewModel.loadData()
    }

    private val loopingSnippetObserver = Observer<LoopingSnippet?> {
        // The snippet counts as available only when it has both a player and a URI; if either is
        // missing, the snippet and its overlay are removed from layout and the helper is told.
        if (it?.player != null && it.uri != null) {
            loopingSnippet.visibility = View.VISIBLE
            snippetOverlay.visibility = View.VISIBLE
            controlsShowingHelper.onSnippetAvailabilityChange(true)
        } else {
            loopingSnippet.visibility = View.GONE
            snippetOverlay.visibility = View.GONE
            controlsShowingHelper.onSnippetAvailabilityChange(false)
        }
    }

    /**
     * These helpers write the state's values into the view model, whose LiveData observers in
     * onViewCreated then push them to the player manager and the icons.
     */
    private fun updateShuffleMode(isShuffleModeOn: Boolean) {
        viewModel.setShuffleMode(isShuffleModeOn)
    }

    private fun updateRepeatMode(repeatMode: RepeatMode) {
        viewModel.setRepeatMode(repeatMode)
    }
}
