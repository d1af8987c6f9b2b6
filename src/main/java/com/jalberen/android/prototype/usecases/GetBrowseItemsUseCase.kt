/*
 * Fetches browse items for one endpoint by forwarding its id to the content repository and
 * returning that Result unchanged.
 */
package com.jalberen.android.prototype.usecases

import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.prototype.browse.ContentRepository

class GetBrowseItemsUseCase(
    private val contentRepository: ContentRepository
) {
    suspend operator fun invoke(endpointId: String): Result<List<BrowseItem>> =
        contentRepository.getBrowseItems(endpointId)

}
