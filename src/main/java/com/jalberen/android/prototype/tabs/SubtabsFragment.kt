/*
 * Shows one main tab's sub tabs as pages of a ViewPager2 that the user cannot swipe, so pages
 * change only through the top tab bar. The view model comes from the activity's scope and is
 * shared with other requests against that activity; every page selection pushes the chosen
 * SubTabConfig into it through init. The page index survives recreation: it is read in onCreate,
 * refreshed in onStop and written in onSaveInstanceState. A floating button clears the player
 * queue and is shown or hidden by the view model's clearQueueShowingLD.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.base.BaseTabFragment
import com.jalberen.android.prototype.connection.ConnectivityLiveData
import com.jalberen.android.prototype.databinding.FragmentSubtabsBinding
import com.jalberen.android.prototype.queue.ViewCenteredTabBar
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig
import com.jalberen.android.shared.util.Util
import com.jalberen.android.shared.util.getDrawableResourceId
import com.jalberen.android.ui.rules.TabConfigTextRules
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import splitties.init.appCtx

class SubtabsFragment : BaseTabFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: SubtabsViewModel
    @Inject
    lateinit var connectivityLD: ConnectivityLiveData
    private var binding: FragmentSubtabsBinding? = null
    /**
     * Outside listeners told of each page selection after the view model has the new sub tab; only
     * the pager callback is unregistered with the view, so this list outlives view recreation.
     */
    private val pageChangeListeners: MutableList<PageChangeListener> = mutableListOf()
    private var currentlyShowingSingleTab = false
    /**
     * Position of the page to show: read from the saved bundle (0 when there is none) and
     * refreshed in onStop, so a recreated view returns to the same page.
     */
    private var index = 0

    /**
     * Registered in onViewCreated and removed in onDestroyView; each selection first re-inits the
     * view model with the sub tab at that position, then notifies the listeners in the order they
     * were added.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            viewModel.init(tabModel.subtabs[position])
            pageChangeListeners.forEach { it.onPageChanged(position) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        // Scoped to the activity rather than this fragment, so the instance lives as long as the
        // activity and keeps its sub tab across this fragment's view recreation.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SubtabsViewModel::class.java]
        index = savedInstanceState?.getInt(key_index) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSubtabsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        currentlyShowingSingleTab = MainTabConfig.Type.MULTI != tabModel.type

        // Runs before setupTopTab so subTabLD already holds this sub tab when the bar reads it to
        // mark the selection; index must lie inside tabModel.subtabs or this throws.
        viewModel.init(tabModel.subtabs[index])

        view.requestApplyInsets()

        b.connectionStatus.apply {
            window = requireActivity().window
            drawBackgroundWhenFading = true
        }

        setupTopTab()

        // The queue is cleared once the hide animation has finished
        b.clearFab.setOnClickListener {
            b.clearFab.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
                override fun onHidden(fab: FloatingActionButton) {
                    viewModel.onClearQueueClicked()
                }
            })
        }
        viewModel.clearQueueShowingLD.observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(show: Boolean?) {
                if (show == null) return
                if (show) b.clearFab.show() else b.clearFab.hide()
            }
        })

        binding!!.connectionStatus.observe(requireActivity(), viewLifecycleOwner, connectivityLD)

        b.viewPager.apply {
            // With swiping off, the page changes only when currentItem is set, here or in the tab
            // bar click handler.
            isUserInputEnabled = false
            adapter = SubtabPagerAdapter(this@SubtabsFragment, tabModel)
            currentItem = index
            // Keeps all pages alive from any position: with 3 sub tabs the limit is 2, so both
            // neighbours on either side stay created; a single sub tab leaves the pager's default.
            if (tabModel.subtabs.size > 1) offscreenPageLimit = tabModel.subtabs.size - 1
            registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        // Falls back to 0 once the view is gone, so a save after onDestroyView relies on this
        // stored value instead.
        index = binding?.viewPager?.currentItem ?: 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered while the binding still exists, since nulling it next would lose the pager
        // reference.
        binding?.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Without a view the index kept in onStop is written.
        outState.putInt(key_index, binding?.viewPager?.currentItem ?: index)
        super.onSaveInstanceState(outState)
    }

    /**
     * Listeners stay registered until removed and are called on every page selection.
     */
    fun addOnPageChangeListener(listener: PageChangeListener) {
        this.pageChangeListeners.add(listener)
    }

    fun removeOnPageChangeListener(listener: PageChangeListener) {
        this.pageChangeListeners.remove(listener)
    }

    interface PageChangeListener {
        fun onPageChanged(position: Int)
    }

    private fun setupTopTab() {
        val b = binding ?: return
        val topBar = requireView().findViewById<View>(R.id.top_bar)
        Util.applyStrokedBackground(
            topBar,
            ContextCompat.getColor(requireContext(), R.color.queue_top_bar_background_color),
            true,
            strokeAlpha = requireView().resources.getInteger(R.integer.top_bar_stroke_alpha)
        )
        b.tabTitle.visibility = View.GONE
        b.topTabBar.visibility = View.VISIBLE

        // A click posts the sub tab to the view model, moves the pager (whose callback then calls
        // init when the page changes) and rebuilds the bar so the clicked item shows selected; the
        // tag must be a SubTabConfig, as refreshTopTabBar sets it.
        b.topTabBar.tabClickListener = { item ->
            val subTab = item.tag!! as SubTabConfig
            viewModel.onSubTabClicked(subTab)
            b.viewPager.currentItem = tabModel.subtabs.indexOf(subTab)
            refreshTopTabBar(tabModel.subtabs, subTab)
        }

        val subtabs = tabModel.subtabs
        // Holds the sub tab that init set in onViewCreated, so the page at index is marked
        // selected on first display.
        val selectedTab = viewModel.subTabLD.value
        refreshTopTabBar(subtabs, selectedTab)

        setupTopActions(
            tabModel,
            b.topActionLeft,
            b.topActionRight
        )
    }

    /**
     * Rebuilds every bar item; an item is selected when its config equals selectedTab, so a null
     * selectedTab marks none.
     */
    private fun refreshTopTabBar(
        tabs: List<SubTabConfig>,
        selectedTab: SubTabConfig?,
    ) {
        val uiTabs = tabs.map {
            // Both icons resolve the same icon_res name; without icon_res the normal icon becomes
            // 0 while the big one stays null.
            val resIdOff = it.icon_res?.let { res -> appCtx.getDrawableResourceId(res) } ?: 0
            val title = TabConfigTextRules(it).getLabelText()
            val resIdOn = it.icon_res?.let { res -> appCtx.getDrawableResourceId(res) }
            val tabItem = ViewCenteredTabBar.TabItem(
                icon = resIdOff,
                label = title,
                iconBig = resIdOn,
                tag = it
            )
            ViewCenteredTabBar.Model(tabItem, it == selectedTab)
        }
        binding?.topTabBar?.init(uiTabs)
    }

    companion object {
        const val ARG_INDEX = "ARG_INDEX"
        private const val key_index = "index"
    }
}
