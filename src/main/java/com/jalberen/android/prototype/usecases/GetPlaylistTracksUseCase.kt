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
        var params = permissionsHelper.contentPermissions?.contentRequestParam.orEmpty()
        // Refresh permissions when forced or when no request params are known yet; the request
        // sends the refreshed value, as the repository's other listings send theirs.
        if (AppFlags().setting.usesPermissions && (forceRefresh || params.isEmpty())) {
            params = permissionsHelper.refreshPermissions()?.let { mapOf(ContentRepository.PERMISSIONS to it) } ?: params
        }
        return contentRepository.getPlaylistTracks(endpointId, params, forceRefresh)
    }

}
