/*
 * Boolean rule keys for an asset; ShowReview carries an optional rating item for its check.
 */
package com.jalberen.android.ui.rules

import com.jalberen.android.domain.model.RatingItem

sealed interface AssetBool : UIRule.Bool {
    object ShowName : AssetBool

    object ShowExpiry : AssetBool

    object IsExpired : AssetBool

    data class ShowReview(val ratingItem: RatingItem?) : AssetBool
}
