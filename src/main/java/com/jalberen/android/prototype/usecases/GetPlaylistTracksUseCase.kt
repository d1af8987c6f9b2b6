package com.jalberen.android.prototype.usecases

import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.permissions.PermissionsHelper
import com.jalberen.android.shared.model.Permissions
import com.jalberen.android.ui.util.AppFlags

@Deprecated(message = "Use GetBrowseItemsUseCase")
class GetPlaylistTracksUseCase(
    private val contentRepository: ContentRepository,
    private val permissionsHelper: PermissionsHelper
) {
    suspend operator fun invoke(endpointId: String, forceRefresh: Boolean = false): Result<List<RichPlaylist>> {
        // A null permissions object gives empty params, which counts as "not known yet" and
        // triggers a refresh when permissions are enabled.
        val params = permissionsHelper.contentPermissions?.contentRequestParam.orEmpty()
        // Refresh permissions when forced or when no request params are known yet
        if (AppFlags().setting.usesPermissions && (forceRefresh || params.isEmpty())) {
            permissionsHelper.refreshPermissions()
        }
        // params was read before any refresh above, so this request still sends the earlier value.
        return contentRepository.getPlaylistTracks(endpointId, params, forceRefresh)
    }

}
