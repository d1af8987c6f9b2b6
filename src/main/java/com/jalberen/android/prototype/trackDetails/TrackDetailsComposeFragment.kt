/*
 * Hosts the track details screen as Compose content inside a TabActivity. onCreate injects the
 * view model factory and passes the trackId argument to the details view model. onViewCreated
 * registers a page-change listener and sets the Compose content, and onDestroyView removes that
 * listener. The selectedAsset state and modalBottomSheetState are read and changed by the
 * composables and helpers that receive this fragment, and switching tabs clears the selection.
 */
package com.jalberen.android.prototype.trackDetails

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.tabActivity.TabActivity
import com.jalberen.android.prototype.trackDetails.options.AssetOptionsViewModel
import com.jalberen.android.ui.theme.AppTheme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class TrackDetailsComposeFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Throws if the arguments have no trackId string. It is read only on first access, which
     * happens in onCreate.
     */
    private val trackId by lazy { requireArguments().getString("trackId")!! }

    val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[TrackDetailComposeViewModel::class.java]
    }

    val assetOptionsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[AssetOptionsViewModel::class.java]
    }

    /**
     * Scoped to the activity, so this instance is shared with anything else that uses the same
     * activity and factory. The two view models above are scoped to this fragment.
     */
    val trackViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[TrackViewModel::class.java]
    }

    val playerViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory)[AssetPlayerViewModel::class.java]
    }

    private var binding: ViewComposeBinding? = null

    /** Added to the activity with the view, removed with it. */
    private var pageChangeListener: TabActivity.OnPageChangeListener? = null

    /**
     * Compose state, so composables that read it recompose when it changes. Null means no asset is
     * selected.
     */
    var selectedAsset: Pair<Asset, Long>? by mutableStateOf(null)

    /**
     * Built at construction with the system display density. Half-expanded is skipped, so the
     * sheet moves only between hidden and fully expanded.
     */
    val modalBottomSheetState =
        ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(Resources.getSystem().displayMetrics.density), isSkipHalfExpanded = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the lazy view models are first read, because they need
        // viewModelFactory. The next line is that first read.
        AndroidSupportInjection.inject(this)

        viewModel.setTrackId(trackId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        FirebaseCrashlytics.getInstance().setCustomKey("view", javaClass.simpleName)
        return ViewComposeBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The fragment is still attached during onDestroyView, so requireActivity does not throw
        // here.
        pageChangeListener?.let { (requireActivity() as TabActivity).removeOnPageChangeListener(it) }
        pageChangeListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.root?.let { composeView ->
            val trackDetailsListener = TrackListener(this)
            val trackAssetListener = AssetListener(this)

            val tabActivity = requireActivity() as TabActivity
            tabActivity.addOnPageChangeListener(object : TabActivity.OnPageChangeListener {
                override fun onPageChanged() {
                    // Leaving the page clears the selection, which removes the options sheet
                    // content.
                    selectedAsset = null
                }
            }.also { pageChangeListener = it })

            composeView.setContent {
                AppTheme {
                    ScreenContent(this, trackDetailsListener, trackAssetListener)()
                }
            }
        }
    }

    fun playPlaylist(asset: Asset) {
        playerViewModel.playPlaylist(asset, viewModel.assets)
    }
}
