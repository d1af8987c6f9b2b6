package com.jalberen.android.ui.atoms

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalberen.android.ui.R

/**
 * Marks content the user cannot open without a subscription.
 */
@Composable
fun LockIcon(
    modifier: Modifier = Modifier,
) {
    AppIcon(
        modifier = modifier.size(16.dp),
        iconRes = R.drawable.ic_lock_24,
    )
}
