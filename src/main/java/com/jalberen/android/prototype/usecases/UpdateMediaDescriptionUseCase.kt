/*
 * Maps the app's tab configuration onto the media browser provider in three calls. Library tabs
 * come from the subtabs of the first MULTI main tab, and top-level tabs come from the main tabs
 * themselves. Each mapped type becomes a MediaDescription with a fixed id, the tab's label and a
 * null third argument. Types without a mapping are dropped and the remaining order is kept. The
 * feed playlist id is taken from the first FEED tab.
 */
package com.jalberen.android.prototype.usecases

import com.jalberen.android.prototype.util.MediaDescription
import com.jalberen.android.prototype.util.PlayerMediaBrowserProvider
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig

/**
 * Sets the Auto player's tabs according to the app tabs.
 */
class UpdateMediaDescriptionUseCase(private val provider: PlayerMediaBrowserProvider) {

    operator fun invoke(tabs: List<MainTabConfig>) {
        // Only the first MULTI tab is used, so any later MULTI tabs contribute no library tabs.
        val multiTab = tabs.firstOrNull { mainTab ->
            mainTab.type == MainTabConfig.Type.MULTI
        }

        provider.apply {
            // When there is no MULTI tab or it has no subtabs, an empty list is passed instead of
            // null, so the provider always receives a list.
            setMediaDescriptionLibraryTabs(
                multiTab?.subtabs?.mapNotNull { subtabConfig ->
                    when (subtabConfig.type) {
                        SubTabConfig.Type.DOWNLOADS -> MediaDescription(MediaDescription.ID_DOWNLOADS, subtabConfig.label, null)
                        SubTabConfig.Type.FAVORITES -> MediaDescription(MediaDescription.ID_FAVORITES, subtabConfig.label, null)
                        SubTabConfig.Type.HISTORY -> MediaDescription(MediaDescription.ID_HISTORY, subtabConfig.label, null)
                        SubTabConfig.Type.QUEUE -> MediaDescription(MediaDescription.ID_QUEUE, subtabConfig.label, null)
                        SubTabConfig.Type.COLLECTIONS -> MediaDescription(MediaDescription.ID_COLLECTION, subtabConfig.label, null)
                        SubTabConfig.Type.REMOTE -> MediaDescription(MediaDescription.ID_REMOTE, subtabConfig.label, null)
                        else -> null
                    }
                } ?: listOf()
            )

            // Unlike the library list, this mapping includes FEED and leaves out HISTORY. For
            // example, main tabs FEED, MULTI, DOWNLOADS yield descriptions for FEED and DOWNLOADS
            // only, because MULTI falls to else.
            setMediaDescriptionTabs(
                tabs.mapNotNull { mainTabConfig ->
                    when (mainTabConfig.type) {
                        MainTabConfig.Type.DOWNLOADS -> MediaDescription(MediaDescription.ID_DOWNLOADS, mainTabConfig.label, null)
                        MainTabConfig.Type.FAVORITES -> MediaDescription(MediaDescription.ID_FAVORITES, mainTabConfig.label, null)
                        MainTabConfig.Type.QUEUE -> MediaDescription(MediaDescription.ID_QUEUE, mainTabConfig.label, null)
                        MainTabConfig.Type.COLLECTIONS -> MediaDescription(MediaDescription.ID_COLLECTION, mainTabConfig.label, null)
                        MainTabConfig.Type.REMOTE -> MediaDescription(MediaDescription.ID_REMOTE, mainTabConfig.label, null)
                        MainTabConfig.Type.FEED -> MediaDescription(MediaDescription.ID_FEED, mainTabConfig.label, null)
                        else -> null
                    }
                }
            )

            // If several main tabs are FEED, the first one's endpoint_id is used. If none is, null
            // is passed.
            setFeedPlaylistId(tabs.firstOrNull { mainTabConfig -> mainTabConfig.type == MainTabConfig.Type.FEED }?.endpoint_id)
        }
    }
}
