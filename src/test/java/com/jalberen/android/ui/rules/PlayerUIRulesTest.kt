/*
 * Checks PlayerUIRules over a PlayerUIModel built from a PlayerInfo and a list of bookmarks. It
 * covers whether the asset is played, which depends on the track details setting, and whether a
 * bookmark shows at a given progress. The model helper fixes every field except bookmark positions
 * and the current asset.
 */
package com.jalberen.android.ui.rules

import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.ui.model.PlayerUIModel
import com.jalberen.android.ui.util.AppFlags
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PlayerUIRulesTest {

    // On a device androidx.startup's provider sets appCtx; Robolectric starts no providers.
    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<android.content.Context>().injectAsAppCtx()

    /**
     * Each bookmark gets the position given; its other fields are fixed.
     */
    private fun model(bookmarksAt: List<Int> = emptyList(), current: Asset? = testAsset()) = PlayerUIModel(
        PlayerInfo(currentAsset = current),
        bookmarks = bookmarksAt.map { BookmarkItem(1, "", it, 0f, Date()) },
    )

    /**
     * A model holding a single bookmark, asked whether it shows at this progress.
     */
    private fun showBookmark(bookmarkAt: Int, progress: Int) =
        model(listOf(bookmarkAt)).rules.bool(PlayerUIBool.ShowBookmark(progress))

    @Test
    fun appFlagsOpenTrackDetailsRatherThanPlayTheAsset() {
        // The app's flags open track details, so PlayAsset is false even with an asset loaded.
        assertFalse(model().rules.bool(PlayerUIBool.PlayAsset))
    }

    @Test
    fun withoutTrackDetailsOnlyALoadedAssetIsPlayed() {
        // With track details off, PlayAsset depends only on whether PlayerInfo has a current
        // asset.
        val flags = AppFlags(setting = AppFlags.Setting(trackTargetDetails = false))
        assertTrue(PlayerUIRules(model(), flags).bool(PlayerUIBool.PlayAsset))
        assertFalse(PlayerUIRules(model(current = null), flags).bool(PlayerUIBool.PlayAsset))
    }

    @Test
    fun bookmarkUpToFiveUnitsBeforeTheProgressShows() {
        // A bookmark shows from progress − 5 up to the progress: at 100, bookmarks at 100 and 95
        // both show.
        assertTrue(showBookmark(bookmarkAt = 100, progress = 100))
        assertTrue(showBookmark(bookmarkAt = 95, progress = 100))
    }

    @Test
    fun bookmarkOutsideThatWindowDoesNotShow() {
        // 94 lies one unit before that window and 101 lies past the progress; a model with no
        // bookmarks shows none.
        assertFalse(showBookmark(bookmarkAt = 94, progress = 100))
        assertFalse(showBookmark(bookmarkAt = 101, progress = 100))
        assertFalse(model().rules.bool(PlayerUIBool.ShowBookmark(100)))
    }
}
