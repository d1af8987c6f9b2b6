/*
 * Draws a fixed-height, full-width tab row whose selected tab and indicator follow a pager's
 * current page. Tapping a tab only reports its index, so the caller must scroll the pager for the
 * selection to change.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TrackTabs(tabs: List<String>, pagerState: PagerState, onClickTab: (Int) -> Unit) {
    val modifier = Modifier
        .height(48.dp)
        .fillMaxWidth()
    // Both the selected flag and the indicator read pagerState.currentPage. The indicator looks it
    // up in tabPositions, so the pager must not have more pages than there are tabs, or that
    // lookup goes out of range.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = modifier,
        backgroundColor = MaterialTheme.colors.background,
        contentColor = MaterialTheme.colors.onBackground,
        indicator = { tabPositions: List<TabPosition> ->
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                color = MaterialTheme.colors.primary)
        },
        tabs = {
            tabs.forEachIndexed { index, title ->
                Tab(selected = pagerState.currentPage == index,
                    onClick = {
                        onClickTab(index)
                    }
                ) {
                    Text(title)
                }
            }
        })
}
