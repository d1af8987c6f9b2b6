/*
 * Holds one composable lambda, built once with the object, that draws the add drawable as an icon.
 */
package com.jalberen.android.prototype.tabs

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.jalberen.android.prototype.R

object ComposableSingletonsCollectionsBottomSheetFragmentKt {
    /**
     * A null description leaves this icon unannounced by accessibility services.
     */
    internal val addIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = null
        )
    }
}
