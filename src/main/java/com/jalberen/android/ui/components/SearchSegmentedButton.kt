/*
 * Renders a full-width row of segmented buttons that picks one content type to filter search by,
 * or all types, which is reported as null. The public composable keeps its own selection, seeded
 * from and resynced to the type argument, and reports each tap through onChanged. The private
 * Button helper gives each segment its colours and a shape that depends on its position. The
 * segments come from AppStyle.flags.setting.searchFilterTypes, and a preview fills that list with
 * three types.
 */
package com.jalberen.android.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material3.MultiChoiceSegmentedButtonRow
import androidx.compose.material3.MultiChoiceSegmentedButtonRowScope
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.ui.R
import com.jalberen.android.ui.layout.PreviewContainer
import com.jalberen.android.ui.theme.AppStyle
import com.jalberen.android.ui.util.AppFlags

@Composable
fun SearchSegmentedButton(
    modifier: Modifier = Modifier,
    type: ContentType? = null,
    onChanged: (ContentType?) -> Unit = {}
) {
    // Local state lets a tap move the highlight at once, even if the caller never passes a new
    // type back.
    var selectedItem by remember { mutableStateOf(type) }
    // When the caller's type changes, it overrides whatever the user last tapped.
    LaunchedEffect(key1 = type) {
        selectedItem = type
    }
    MultiChoiceSegmentedButtonRow(
        modifier = modifier.fillMaxWidth()
    ) {
        val filters = AppStyle.flags.setting.searchFilterTypes
        // Index 0 is reserved for All, so with three filters count is 4 and the filters take
        // indexes 1 to 3.
        val count = filters.size + 1
        // An empty filter list renders no segments at all, not even All.
        if (filters.isNotEmpty()) {
            // All
            Button(
                rowScope = this,
                string = stringResource(id = R.string.generic_content_type_all),
                index = 0,
                count = count,
                isSelected = selectedItem == null,
                onClick = {
                    selectedItem = null
                    onChanged.invoke(selectedItem)
                }
            )
            // By filter
            filters.forEach { item ->
                val string = when (item) {
                    // Any type other than audio, video or ebook falls back to the All label.
                    ContentType.AUDIO -> stringResource(id = R.string.generic_content_type_audios)
                    ContentType.VIDEO -> stringResource(id = R.string.generic_content_type_videos)
                    ContentType.EBOOK -> stringResource(id = R.string.generic_content_type_ebooks)
                    else -> stringResource(id = R.string.generic_content_type_all)
                }
                // indexOf finds the first match, so a duplicated filter would get the earlier
                // copy's index and shape. For example, VIDEO in second place gets index 2.
                val index = filters.indexOf(item) + 1
                Button(
                    rowScope = this,
                    string = string,
                    index = index,
                    count = count,
                    isSelected = selectedItem == item,
                    onClick = {
                        selectedItem = item
                        onChanged.invoke(selectedItem)
                    }
                )
            }
        }
    }
}

@Composable
private fun Button(
    rowScope: MultiChoiceSegmentedButtonRowScope,
    string: String,
    index: Int,
    count: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val color = SegmentedButtonDefaults.colors(
        activeContainerColor = AppStyle.appColors.backdrop,
        activeContentColor = AppStyle.appColors.backdropOn,
        activeBorderColor = AppStyle.appColors.backdropMuted,
        inactiveContainerColor = AppStyle.appColors.backdropMuted,
        inactiveContentColor = AppStyle.appColors.backdropOn,
        inactiveBorderColor = AppStyle.appColors.backdropMuted,
        disabledActiveBorderColor = AppStyle.appColors.backdropMuted,
        disabledInactiveBorderColor = AppStyle.appColors.backdropMuted
    )
    with(rowScope) {
        // onCheckedChange ignores the new checked value, so tapping the selected segment selects
        // it again instead of clearing it. The empty icon lambda shows no check mark.
        SegmentedButton(
            shape = SegmentedButtonDefaults.itemShape(
                index = index,
                count = count
            ),
            checked = isSelected,
            colors = color,
            onCheckedChange = { onClick.invoke() },
            icon = { },
            label = { Text(text = string) }
        )
    }
}

/**
 * With no type given, All starts selected among the four segments.
 */
@ThemePreviews
@Composable
fun SearchSegmentedButtonPrev() {
    PreviewContainer(
        setting = AppFlags.Setting(
            searchFilterTypes = listOf(
                ContentType.AUDIO,
                ContentType.VIDEO,
                ContentType.EBOOK
            )
        ),
        content = {
            SearchSegmentedButton()
        }
    )
}
