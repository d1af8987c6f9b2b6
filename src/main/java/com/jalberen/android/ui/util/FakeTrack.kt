package com.jalberen.android.ui.util

import com.jalberen.android.player.model.Track

/**
 * Placeholder track whose id is empty, whose text fields are blank and which has no assets, extras
 * or tags; callers set real values through copy.
 */
internal object FakeTrack {
    val instance =
        Track(
            "",
            "",
            "",
            "",
            null,
            null,
            "",
            "",
            null,
            "",
            null,
            "",
            false,
            "",
            null,
            listOf(),
            listOf(),
            listOf(),
            "",
        )
}
