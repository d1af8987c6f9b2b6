/*
 * Holds one shared placeholder Asset with AUDIO content and PRIMARY type, which preview code
 * copies, overriding only the fields it needs.
 */
package com.jalberen.android.ui.util

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.ContentType

internal object FakeAsset {
    val instance =
        Asset(
            0L,
            ContentType.AUDIO,
            0L,
            0L,
            0L,
            "",
            "",
            "",
            "",
            AssetType.PRIMARY,
            "",
            0,
        )
}
