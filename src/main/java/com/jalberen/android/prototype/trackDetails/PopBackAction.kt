/*
 * Pops the back stack of the given fragment's NavController when it is invoked as a function.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

internal data class PopBackAction(
    private val fragment: Fragment,
) {
   operator fun invoke() {
       val navController = fragment.findNavController()
       // The Boolean result is dropped.
       navController.popBackStack()
   }
}
