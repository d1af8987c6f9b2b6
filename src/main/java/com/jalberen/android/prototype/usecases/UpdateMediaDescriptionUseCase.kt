package com.jalberen.android.prototype.usecases

import com.jalberen.android.prototype.util.MediaDescription
import com.jalberen.android.prototype.util.PlayerMediaBrowserProvider
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.SubTabConfig

/**
 * brief the Auto player's tabs according to the app tabs
 */
class UpdateMediaDescriptionUseCase(private val provider: PlayerMediaBrowserProvider) {

    operator fun invoke(tabs: List<MainTabConfig>) {
        // Only the first MULTI tab counts. Without one, the library list is empty.
        val multiTab = tabs.firstOrNull { mainTab ->
            mainTab.type == MainTabConfig.Type.MULTI
        }

        provider.apply {
            setMediaDescriptionLibraryTabs(
                multiTab?.subtabs?.mapNotNull { subtabConfig ->
                    when (subtabConfig.type) {
                        SubTabConfig.Type.DOWNLOADS -> MediaDescription("id_downloads", subtabConfig.label, null)
                        SubTabConfig.Type.FAVORITES -> MediaDescription("id_favorites", subtabConfig.label, null)
                        SubTabConfig.Type.HISTORY -> MediaDescription("id_history", subtabConfig.label, null)
                        SubTabConfig.Type.QUEUE -> MediaDescription("id_queue", subtabConfig.label, null)
                        SubTabConfig.Type.COLLECTIONS -> MediaDescription("id_collection", subtabConfig.label, null)
                        SubTabConfig.Type.REMOTE -> MediaDescription("id_remote", subtabConfig.label, null)
                        else -> null
                    }
                } ?: listOf()
            )

            setMediaDescriptionTabs(
                tabs.mapNotNull { mainTabConfig ->
                    when (mainTabConfig.type) {
                        MainTabConfig.Type.DOWNLOADS -> MediaDescription("id_downloads", mainTabConfig.label, null)
                        MainTabConfig.Type.FAVORITES -> MediaDescription("id_favorites", mainTabConfig.label, null)
                        MainTabConfig.Type.QUEUE -> MediaDescription("id_queue", mainTabConfig.label, null)
                        MainTabConfig.Type.COLLECTIONS -> MediaDescription("id_collection", mainTabConfig.label, null)
                        MainTabConfig.Type.REMOTE -> MediaDescription("id_remote", mainTabConfig.label, null)
                        MainTabConfig.Type.FEED -> MediaDescription("id_feed", mainTabConfig.label, null)
                        else -> null
                    }
                }
            )

            // This uses the first FEED tab's endpoint_id, and null when there is no FEED tab.
            setFeedPlaylistId(tabs.firstOrNull { mainTabConfig -> mainTabConfig.type == MainTabConfig.Type.FEED }?.endpoint_id)
        }
    }
}
