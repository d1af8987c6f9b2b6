/*
 * Replaces the bottom bar's selection handling: on each tap it unchecks every menu item, checks
 * the tapped one, then asks NavigationUI to navigate to the destination whose id matches the
 * item's id.
 */
package com.jalberen.android.prototype.tabActivity

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.core.view.forEach
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView

class CustomBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr) {

    fun setupWithNavController(navController: NavController) {
        setOnItemSelectedListener { item ->
            Log.e("setOnItemSelectedListener", item.itemId.toString())
            // Only the selected item stays checked
            menu.forEach { it.isChecked = false }
            menu.findItem(item.itemId).isChecked = true
            // The navigation result is the lambda's last expression, so it becomes the listener's
            // return value, which tells the view whether to show the item as selected.
            NavigationUI.onNavDestinationSelected(item, navController)
        }
    }
}
