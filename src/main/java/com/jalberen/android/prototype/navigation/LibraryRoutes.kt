package com.jalberen.android.prototype.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import com.jalberen.android.prototype.collections.CollectionDetailsComposeFragment
import com.jalberen.android.prototype.queue.TrackQueueMoreFragment
import com.jalberen.android.prototype.tabs.CollectionsBottomSheetFragment
import com.jalberen.android.prototype.trackDetails.RatingDialogFragment
import com.jalberen.android.prototype.trackDetails.TrackDetailsComposeFragment
import com.jalberen.android.prototype.trackDetails.tags.TagDetailsComposeFragment

/**
 * The library's and the track details' own screens, reached by route with their argument, e.g.
 * "CollectionDetails/<id>" (see append); a tag's screen takes its name as a query too.
 */
internal fun NavGraphBuilder.libraryRoutes() {
    fragment<TrackDetailsComposeFragment>(append(NavRoute.TrackDetails, "{trackId}"))
    fragment<CollectionDetailsComposeFragment>(
        append(NavRoute.CollectionDetails, "{${CollectionDetailsComposeFragment.ARG_COLLECTION_ID}}")
    )
    fragment<TagDetailsComposeFragment>(
        append(NavRoute.Tags, "{${TagDetailsComposeFragment.ARG_SLUG}}") +
            "?${TagDetailsComposeFragment.ARG_NAME}={${TagDetailsComposeFragment.ARG_NAME}}"
    )
    dialog<RatingDialogFragment>(append(NavRoute.Rating, "{${RatingDialogFragment.ARG_TRACK_ID}}"))
    dialog<CollectionsBottomSheetFragment>(
        append(NavRoute.AddToCollection, "{${CollectionsBottomSheetFragment.ARG_ASSET_ID}}")
    )
    // its QueueMoreArgs come in the bundle, under "queueMore"
    dialog<TrackQueueMoreFragment>(NavRoute.QueueMore.name)
}
