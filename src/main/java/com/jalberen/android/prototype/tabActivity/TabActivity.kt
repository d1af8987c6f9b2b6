/*
 * Runs the app's main tabbed screen. It owns a navigation host whose graph and bottom menu are
 * built from tab configurations fetched through TabViewModel, a small player bar and a Compose
 * upgrade bar. onCreate wires everything up. renderTabConfig installs a graph and sets
 * isGraphInit, and until then every navigate helper and onNewIntent does nothing. LiveData
 * observers show or hide the player bar from player state. Subscription info, connectivity changes
 * and app-wide bus events can re-render the tabs, change the upgrade bar or open the paywall.
 * Registered page listeners are called on each destination change once a graph exists.
 */
package com.jalberen.android.prototype.tabActivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.model.Position
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.auth.AuthViewModel
import com.jalberen.android.prototype.auth.AuthViewModelFactory
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.databinding.ActivityTabsBinding
import com.jalberen.android.prototype.ebook.loadbook.LoadBookActivity
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.navigation.append
import com.jalberen.android.prototype.navigation.getRoute
import com.jalberen.android.prototype.player.PlayerViewModel
import com.jalberen.android.prototype.player.PlayerViewModelFactory
import com.jalberen.android.prototype.player.ViewPlayerSmall
import com.jalberen.android.prototype.purchases.PurchaseViewModel
import com.jalberen.android.prototype.purchases.PurchaseViewModelFactory
import com.jalberen.android.prototype.usecases.PlayTrackUseCase
import com.jalberen.android.prototype.util.title
import com.jalberen.android.prototype.video.VideoPlayerActivity
import com.jalberen.android.shared.BaseActivity
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.util.AppEvent
import com.jalberen.android.shared.util.Event
import com.jalberen.android.shared.util.EventBus
import com.jalberen.android.shared.util.getDrawableResourceId
import com.jalberen.android.ui.components.UpgradeBar
import com.jalberen.android.ui.rules.PaywallRules
import com.jalberen.android.ui.rules.PurchaseRules
import com.jalberen.android.ui.rules.TabConfigTextRules
import com.jalberen.android.ui.theme.AppTheme
import com.jalberen.android.ui.util.AppFlags
import com.google.firebase.messaging.FirebaseMessaging
import com.revenuecat.purchases.CustomerInfo
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.resources.color
import timber.log.Timber

class TabActivity : BaseActivity() {

    //region DI
    @Inject @Named("ReadOnlyNewTrackPlaybackEvents")
    lateinit var newTrackPlaybackStartedEvents: LiveData<Event<Unit>>
    @Inject
    lateinit var playTrackUseCase: PlayTrackUseCase

    @Inject lateinit var purchaseViewModelFactory: PurchaseViewModelFactory
    /**
     * Created on first access and scoped to this activity through ViewModelProvider, so the same
     * instance is returned across configuration changes. The authViewModel and viewModel fields
     * below work the same way.
     */
    private val purchaseViewModel by lazy {
        ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel::class.java)
    }

    @Inject
    lateinit var authViewModelFactory: AuthViewModelFactory
    private val authViewModel by lazy {
        ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Supplies the tab list (fetchTabs, clearData), the remaining paid listen count and
     * refreshFragments.
     */
    internal val viewModel: TabViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(TabViewModel::class.java)
    }

    private val paywallRules = PaywallRules()
    /**
     * Compose state read by the UpgradeBar content. Writes from handleSubscriptionState and
     * paidListensObserver recompose the bar.
     */
    internal val upgradeText = mutableStateOf("")

    @Inject lateinit var connectivityLD: ConnectivityLiveData
    @Inject lateinit var eventBus: EventBus

    /**
     * Inflated on first access. setContentView in onCreate is that first access, and the player
     * field reads the same binding.
     */
    private val binding by lazy { ActivityTabsBinding.inflate(layoutInflater) }
    private val player: ViewPlayerSmall by lazy { binding.smallPlayer }

    /**
     * Stays false until renderTabConfig has set a graph on navController. Every navigate helper
     * and onNewIntent checks it, so no navigation is attempted against a controller without a
     * graph.
     */
    private var isGraphInit = false

    private lateinit var navController: NavController
    private lateinit var navHost: NavHostFragment

    /**
     * Initial values only. onCreate replaces all three with colours from R.color resources.
     */
    private var colorDefaultBg = 0xFFFF0000.toInt()
    private var colorDefaultText = 0xFF00FF00.toInt()
    private var colorDefaultTint = 0xFFFFFF00.toInt()


    @Inject lateinit var playerViewModelFactory: PlayerViewModelFactory

    /**
     * Assigned in onCreate before setupPlayer and the player observers, all of which use it.
     */
    private lateinit var playerViewModel: PlayerViewModel

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.background0)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.background0)
        setContentView(binding.root)

        // The controller exists from here on, but it has no graph until renderTabConfig runs.
        navHost = binding.navHost.getFragment()
        navController = navHost.navController

        // fetchTabs is a suspend call. A non-empty list is rendered straight away, while an empty
        // one waits for connectivity and retries.
        lifecycleScope.launch {

            val result = viewModel.fetchTabs()

            // if the first load returns no tabs, retry once the connection is back
            if (!result.isEmpty()) renderTabConfig(result)

            else {
                // On every connectivity change this toggles the offline view. On the first change
                // that reports a connection it fetches once more and then removes itself, so only
                // one retry happens here. For example, a change to offline shows the view, and a
                // later change to online hides it, fetches, and detaches.
                val observer = object : Observer<ConnectivityLiveData.Model> {
                    override fun onChanged(connectivityModel: ConnectivityLiveData.Model) {
                        val v = findViewById<View>(R.id.offline)
                        v.visibility = if (!connectivityModel.isConnected) View.VISIBLE else View.GONE

                        if (connectivityModel.isConnected ) {
                            lifecycleScope.launch {
                                val result = viewModel.fetchTabs()
                                if (!result.isEmpty()) renderTabConfig(result)
                            }
                            // The fetch launched just above belongs to lifecycleScope, not to this
                            // observer, so it keeps running after the observer is removed.
                            connectivityLD.removeObserver(this)
                        }

                    }
                }
                // Bound to the activity lifecycle, so changes arrive only while the activity is at
                // least started.
                connectivityLD.observe(this@TabActivity, observer)
            }
        }

        Timber.i("created")

        // Must be assigned before setupPlayer, whose click handlers reach
        // playerViewModel.playerManager.
        playerViewModel = ViewModelProvider(this, playerViewModelFactory).get(PlayerViewModel::class.java)
        setupPlayer()

        // Player info decides whether the small player is shown and what it displays. Position
        // updates go straight to the view.
        playerViewModel.playerManager.playerInfo.observe(this, playerInfoObserver)
        playerViewModel.playerManager.positionLiveData.observe(this, positionObserver)

        // open the player when a new track starts playing
        if (resources.getBoolean(R.bool.playerAutoOpen)) newTrackPlaybackStartedEvents.observe(this, {
            // Only a non-null result from getContentIfNotHandled opens the player; a null result
            // is ignored.
            when (it?.getContentIfNotHandled()) {
                null -> {
                    // pass
                }
                else -> {
                    // move to player
                    navigateToPlayer()
                }
            }
        })

        colorDefaultBg = appCtx.color(R.color.background1)
        colorDefaultText = appCtx.color(R.color.label0)
        colorDefaultTint = appCtx.color(R.color.tint1)

        // try to register for push notification tokens
        FirebaseMessaging.getInstance().token.addOnSuccessListener {token ->
            authViewModel.saveFirebaseToken(token)
        }

        // A null auth state sends the user to the splash flow. Before a graph exists this is a
        // no-op, because navigateToSplash returns early.
        authViewModel.authState.observe(this, {
            if (it == null) navigateToSplash()
        })

        // Show and load this user's listen quota when the paywall is enabled
        if (paywallRules.isPaywallEnabled()) {
            // Load this user's subscription
            lifecycleScope.launch {
                // Runs only if the paywall was enabled at creation. filterNotNull skips empty
                // values, and collectLatest cancels any handling still running when newer
                // CustomerInfo arrives.
                purchaseViewModel.info.filterNotNull().collectLatest { handleSubscriptionState(it) }
            }
        }

        // The bar's text comes from upgradeText; its visibility is set separately in
        // handleSubscriptionState.
        binding.upgradeBar.setContent {
            AppTheme {
                UpgradeBar(
                    modifier = Modifier.fillMaxWidth(),
                    text = upgradeText.value,
                    onUpgradeClick = { navigateToPaywall() }
                )
            }
        }

        // Collects bus events for as long as lifecycleScope lives. RefreshTabs clears cached data
        // and refetches. An empty result leaves the current graph and menu in place.
        lifecycleScope.launch {
            eventBus.events.collect {
                when (it) {
                    AppEvent.RefreshTabs -> {
                        viewModel.clearData()
                        val result = viewModel.fetchTabs()
                        if (!result.isEmpty()) renderTabConfig(result)
                    }
                    AppEvent.ShowPaywall -> {
                        navigateToPaywall()
                    }

                    AppEvent.UpdatedHistory -> {
                        viewModel.refreshFragments()
                    }
                    is AppEvent.AssetFinished -> {
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents that arrive before the first graph is rendered are dropped, not queued.
        if (!isGraphInit) return

        intent?.let { nonNullIntent ->
            if (nonNullIntent.hasExtra("trackId")) {
                val trackId = nonNullIntent.getStringExtra("trackId")!!
                // The destination route is built from the TrackDetails route plus the track id.
                navController.navigate(append(NavRoute.TrackDetails, trackId))
            }
        }
    }

    interface OnPageChangeListener {
        fun onPageChanged()
    }

    /**
     * Listeners are called in the order they were added. Adding the same listener twice means it
     * is called twice, and remove drops only one occurrence.
     */
    private val pageListeners = mutableListOf<OnPageChangeListener>()

    override fun onResume() {
        super.onResume()

        // This checks the AppFlags setting, whereas onCreate checks paywallRules, and it calls
        // refreshUser on every resume while the setting is on.
        if(AppFlags().setting.paywallEnabled)
            purchaseViewModel.refreshUser()
    }

    fun addOnPageChangeListener(listener: OnPageChangeListener) {
        this.pageListeners.add(listener)
    }

    fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        this.pageListeners.remove(listener)
    }

    /**
     * Returns early for a logged-out user. Without active entitlements, an instant paywall opens
     * the paywall screen, and a delayed paywall shows the upgrade bar and picks its text. If
     * neither mode applies, nothing changes. With entitlements the bar is hidden.
     */
    internal fun handleSubscriptionState(info: CustomerInfo) {
        if (authViewModel.authState.value == null) {
            // User is no longer logged in
            return
        }
        // When user is actively subscribed they are entitled to premium
        val hasActiveEntitlements = PurchaseRules(info).hasActiveEntitlements()

        if (!hasActiveEntitlements) {
            // Send them to the subscription page
            if (paywallRules.isPaywallInstant()) navigateToPaywall()

            // Show UpgradeBar
            else if (paywallRules.isPaywallDelayed()) {
                binding.upgradeBar.visibility = View.VISIBLE

                when {
                    // This user has a subscription, but it has expired
                    hasActiveEntitlements -> {
                        upgradeText.value = appCtx.resources.getString(R.string.upgradebar_message_expired)
                        viewModel.remainingPaidListens.removeObserver(paidListensObserver)
                    }
                    // This user is browse-only with no access to ebooks
                    !paywallRules.hasListenLimit() -> {
                        // The quota observer is removed so that later count updates cannot
                        // overwrite the browse-only text.
                        upgradeText.value = appCtx.resources.getString(R.string.upgradebar_message_browse_only)
                        viewModel.remainingPaidListens.removeObserver(paidListensObserver)
                    }
                    // This user has a quota of paid listens and we need to observe the remaining count
                    else -> viewModel.remainingPaidListens.observe(this, paidListensObserver)
                }
            }
        } else {
            binding.upgradeBar.visibility = View.GONE
        }
    }

    private fun setupPlayer() {
        // Tapping the bar chooses a target by asset type: ebooks open LoadBookActivity, videos
        // open VideoPlayerActivity, and anything else, including no asset, goes to the player
        // destination.
        player.playPauseListener = View.OnClickListener { playerViewModel.playerManager.togglePlayPause() }
        player.setOnClickListener {
            val pInfo = playerViewModel.playerManager.playerInfo.value
            val asset = pInfo?.currentAsset
            if(asset != null && asset.isEbook()) {
                lifecycleScope.launch {
                    LoadBookActivity.launch(this@TabActivity, asset.id(), asset.track?.id)
                }
            } else if(asset != null && asset.isVideo()) {
                VideoPlayerActivity.launch(applicationContext)
            }
            else {
                navigateToPlayer()
            }
        }
    }

    private fun showPlayerState(state: PlayerInfo?) {
        Timber.d("state ${state?.currentAsset?.name} ${state?.playbackState}")
        // A null model hides the bar; otherwise the bar is shown and filled from the model.
        when (val model = toSmallPlayerModel(state)) {
            null -> {
                player.visibility = View.GONE
            }
            else -> {
                player.visibility = View.VISIBLE
                player.init(model)
            }
        }
    }

    /**
     * Returns null when there is no info or playback is STOPPED. For example, BUFFERING with
     * isPlayRequested true gives isPlaying true and isBuffering true. With no current asset, the
     * title and subtitle are both "-", imageUrl is null and supportsPlayButton is false.
     */
    private fun toSmallPlayerModel(playerInfo: PlayerInfo?): ViewPlayerSmall.Model? {
        return playerInfo?.let { info ->
            if (info.playbackState != PlaybackState.STOPPED) {

                val currentAsset = info.currentAsset
                ViewPlayerSmall.Model(
                    title = currentAsset?.title() ?: "-",
                    subtitle = currentAsset?.track?.creator ?: "-",
                    imageUrl = currentAsset?.track?.thumbnail,
                    isPlaying = info.isPlayRequested,
                    isBuffering = when (info.playbackState) {
                        PlaybackState.LOADING, PlaybackState.BUFFERING -> true
                        else -> false
                    },
                    supportsPlayButton = currentAsset?.isAudio() == true
                )
            } else null
        }
    }

    private fun navigateToPlayer() {
        if (!isGraphInit) return

        // Route strings are the NavRoute entry names, and AppNavGraph.create must register them
        // under those names.
        navController.navigate(NavRoute.Player.name)
    }

    private fun navigateToSplash() {
        if (!isGraphInit) return

        // send user to splash
        finish()

        navController.navigate(NavRoute.Main.name)
    }

    internal fun navigateToPaywall() {
        if (!isGraphInit) return

        navController.navigate(NavRoute.Paywall.name)
    }

    /**
     * Rebuilds the menu from scratch. Each item's id is the graph node id for the tab's route (0
     * if the route has no node), and its order comes from tab.index. setupWithNavController uses
     * the item id as the destination to navigate to, which is why the ids must match the graph.
     */
    private fun setBottomNav(tabs : List<MainTabConfig>, graph:NavGraph) {
        val menu = binding.bottomNav
        menu.menu.clear()
        tabs.forEach { tab ->
            val menuItem = menu.menu.add(0, graph.findNode(tab.getRoute())?.id ?: 0, tab.index, TabConfigTextRules(tab).getLabelText())
            // icon_res must be non-null for every tab; the !! throws otherwise.
            menuItem.setIcon(getDrawableResourceId(tab.icon_res!!))
        }
    }

    /**
     * Order matters here. The menu needs the graph's node ids, so the graph is built first, and it
     * must be set on the controller before the menu is bound to it. Each call replaces the
     * previous graph.
     */
    internal fun renderTabConfig(tabs:List<MainTabConfig>) {
        val graph = AppNavGraph.create(tabs, navController)
        setBottomNav(tabs, graph)
        // the media browser (Android Auto) lists the same tabs
        App.component.updateMediaDescriptionUseCase()(tabs)

        // Setting a graph makes the controller go to that graph's start destination.
        navController.graph = graph
        binding.bottomNav.setupWithNavController(navController)
        // Every destination change notifies all registered page listeners. Added on the first
        // render only, since the controller keeps it across later graphs.
        if (!isGraphInit) navController.addOnDestinationChangedListener { _, _, _ ->
            pageListeners.forEach { it.onPageChanged() }
        }

        // Set last, so navigation stays blocked until both the graph and the menu are in place.
        isGraphInit = true
    }

    /**
     * A null count is ignored. A positive count uses the plural string with the count as its
     * argument; for example, 3 selects the quantity form for 3 and inserts "3". Zero or below uses
     * the "none" message.
     */
    private val paidListensObserver = Observer<Int> { ct ->
        if (ct == null) return@Observer

        val message = when {
            ct > 0 -> resources.getQuantityString(R.plurals.upgradebar_message_listens, ct, ct)
            else -> getString(R.string.upgradebar_message_listens_none)
        }
        upgradeText.value = message
    }

    private val positionObserver = Observer<Position> {
        player.showPosition(it)
    }

    private val playerInfoObserver = Observer<PlayerInfo> {
        showPlayerState(it)
    }

}
