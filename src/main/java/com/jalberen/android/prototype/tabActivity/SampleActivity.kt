/*
 * Builds the tabbed screen at runtime. After inflating its layout, the activity loads the tab
 * configuration off the main thread and builds a navigation graph from it. It then adds one
 * bottom-bar item per tab, using the id of that tab's graph node as the item id. Only after that
 * does it install the graph and wire the bar to the controller. setBottomNav must run after
 * AppNavGraph.create, because the menu ids come from the graph's nodes.
 */
package com.jalberen.android.prototype.tabActivity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import com.jalberen.android.prototype.databinding.ActivitySampleBinding
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.navigation.getRoute
import com.jalberen.android.shared.BaseActivity
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.util.getDrawableResourceId
import com.jalberen.android.ui.rules.TabConfigTextRules
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SampleActivity : BaseActivity() {

    private lateinit var binding: ActivitySampleBinding
    private lateinit var navController: NavController

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access, so viewModelFactory must already be injected by then; the provider
     * hands back the same TabViewModel for this activity across configuration changes.
     */
    internal val viewModel: TabViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(TabViewModel::class.java)
    }

    private lateinit var appBarConfiguration: AppBarConfiguration
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySampleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        lifecycleScope.launch {
            val tabs = withContext(Dispatchers.IO) {
                loadTabs(this@SampleActivity)
            }
            val navController = binding.navHostContainer.findNavController()
            val graph = AppNavGraph.create(
                tabs,
                navController
            )
            setBottomNav(tabs, graph)
            navController.graph = graph
            binding.bottomNav.setupWithNavController(navController)
        }
    }

    private fun setBottomNav(tabs: List<MainTabConfig>, graph: NavGraph) {
        val bottomNavMenu = binding.bottomNav.menu
        tabs.forEach {
            val node = graph.findNode(it.getRoute())
            // A tab whose route has no node in the graph gets item id 0, and it.index sets the
            // item's place in the menu order.
            bottomNavMenu.add(0, node?.id ?: 0, it.index, TabConfigTextRules(it).getLabelText())
                .setIcon(getDrawableResourceId(it.icon_res!!))
        }
    }
}
