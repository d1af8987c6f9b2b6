package com.jalberen.android.prototype.base

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.navigation.AppNavGraph
import com.jalberen.android.prototype.util.ktx.topBarAction
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.NavBarConfig

/**
 * A tab's screen: the tab config that the navigation graph hands on, and the top bar's left and
 * right actions from it.
 */
abstract class BaseTabFragment : Fragment() {

    @Suppress("DEPRECATION")
    val tabModel: MainTabConfig
        get() = requireArguments().getParcelable(AppNavGraph.ARG_TAB_CONFIG)!!

    /**
     * Settings and search show their icon and open their tab; any other item, or none, hides the
     * view.
     */
    fun setupTopActions(tabModel: MainTabConfig, left: ImageView, right: ImageView) {
        setupTopAction(tabModel.navbar_left, left)
        setupTopAction(tabModel.navbar_right, right)
    }

    private fun setupTopAction(item: NavBarConfig.Item?, view: ImageView) {
        val icon = when (item) {
            NavBarConfig.Item.SETTINGS -> R.drawable.library_top_action_settings
            NavBarConfig.Item.SEARCH -> R.drawable.ic_search_24
            else -> null
        }
        if (item == null || icon == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setImageResource(icon)
        view.setOnClickListener { topBarAction(item) }
    }
}
