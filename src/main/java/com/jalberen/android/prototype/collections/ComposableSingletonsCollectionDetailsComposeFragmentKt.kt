package com.jalberen.android.prototype.collections

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.jalberen.android.prototype.R

// "More" icon content shared by the collection details screen
@kotlin.jvm.JvmField
internal val moreIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_more_horiz),
        contentDescription = null,
    )
}
