/*
 * Hosts the player screen. It lays content out edge to edge with immersive system bars and sets
 * the shared status bar colour to transparent for the connection status view. While the activity
 * lives, it listens on the event bus for finished assets and may offer a rating dialog. That flow
 * runs only when the ratings setting is on. It reads the track's stored rating off the main thread
 * and navigates only if the asset's rules allow it. The injected fields must be filled before
 * onCreate uses them.
 */
package com.jalberen.android.prototype.playerActivity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.connection.ViewConnectionStatus
import com.jalberen.android.prototype.databinding.ActivityPlayerBinding
import com.jalberen.android.prototype.trackDetails.RatingDialogFragment
import com.jalberen.android.prototype.trackDetails.TrackViewModel
import com.jalberen.android.shared.BaseActivity
import com.jalberen.android.shared.util.AppEvent
import com.jalberen.android.shared.util.EventBus
import com.jalberen.android.ui.rules.AssetBool
import com.jalberen.android.ui.rules.rules
import com.jalberen.android.ui.util.AppFlags
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is drawn behind the status and navigation bars, which is why the status bar
        // colour below is set to transparent.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE)

        val binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val coordinatingViewModel = ViewModelProvider(this).get(CoordinatingViewModel::class.java)
        coordinatingViewModel.statusBarColorLD.value = Color.TRANSPARENT

        connectionStatus = findViewById(R.id.connection_status)
        connectionStatus.window = window
        connectionStatus.drawBackgroundWhenFading = true
        connectionStatus.setStatusBarColorObservable(this, coordinatingViewModel.statusBarColorLD)
        connectionStatus.observe(this, this, connectivityLD)

        lifecycleScope.launch {
            // Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
            eventBus.events.collect { event ->
                if (event is AppEvent.AssetFinished && AppFlags().setting.ratings) {
                    val navController = findNavController(R.id.nav_host_fragment)
                    // Skips the lookup while the rating dialog is already the current destination,
                    // so repeated finish events do not stack dialogs.
                    if (navController.currentDestination?.id != R.id.ratingDialog) {
                        // The rating lookup runs on the IO dispatcher. The navigation that follows
                        // resumes on the main thread.
                        val rating = withContext(Dispatchers.IO) {
                            viewModel.getRating(event.trackId)
                        }
                        // ShowReview wraps the fetched rating, so the asset's rules use that
                        // rating to decide whether to prompt.
                        if (event.asset.rules.bool(AssetBool.ShowReview(rating))) {
                            navController.navigate(R.id.ratingDialog, bundleOf(RatingDialogFragment.ARG_TRACK_ID to event.trackId))
                        }
                    }
                }
            }
        }
    }

    @Inject lateinit var connectivityLD: ConnectivityLiveData
    @Inject lateinit var eventBus: EventBus

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created lazily on first use, inside the event collector, which runs after injection has set
     * the factory.
     */
    internal val viewModel: TrackViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(TrackViewModel::class.java)
    }

    private lateinit var connectionStatus: ViewConnectionStatus
}
