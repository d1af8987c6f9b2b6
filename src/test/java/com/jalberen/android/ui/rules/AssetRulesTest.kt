/*
 * Checks the text and flags that AssetRules derives from an Asset: the duration label, the button
 * label and the expiry flags. Most tests go through the asset's `rules` with the app's own flags.
 * Two tests build AssetRules with chosen AppFlags to show how a flag changes the result.
 */
package com.jalberen.android.ui.rules

import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.ui.util.AppFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AssetRulesTest {

    // On a device androidx.startup's provider sets appCtx; Robolectric starts no providers.
    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<android.content.Context>().injectAsAppCtx()

    /**
     * The finished state is passed in with the string key, not read from the asset.
     */
    private fun duration(asset: Asset, isFinished: Boolean = false) =
        asset.rules.text(AssetStrings.Duration(isFinished))

    @Test
    fun durationUnderAnHourIsMinutesAndSeconds() {
        // 125,000 ms is 125 s, or 2 min 5 s, so seconds are padded to two digits: "2:05".
        assertEquals("2:05", duration(testAsset(durationMs = 125_000)))
    }

    @Test
    fun durationOfAnHourOrMoreShowsHours() {
        // 3,723,000 ms is 3,723 s, or 1 h 2 min 3 s. From one hour up, minutes are padded too:
        // "1:02:03".
        assertEquals("1:02:03", duration(testAsset(durationMs = 3_723_000)))
    }

    @Test
    fun durationOfSixtyHoursOrMoreKeepsEveryHour() {
        // Sixty hours stay "60:00:00"; hours are never folded into days.
        assertEquals("60:00:00", duration(testAsset(durationMs = TimeUnit.HOURS.toMillis(60))))
    }

    @Test
    fun unfinishedEbookShowsItsPagesAndNothingForZeroPages() {
        // An unfinished ebook shows pages even when it has a duration. With zero pages the label
        // is empty, not "0 pages".
        assertEquals("240 pages", duration(testAsset(ContentType.EBOOK, durationMs = 600_000, pages = 240)))
        assertEquals("", duration(testAsset(ContentType.EBOOK, pages = 0)))
    }

    @Test
    fun finishedAssetShowsPlayed() {
        // The history item only supplies isFinished = true; its other fields play no part.
        val history = HistoryItem(1, 1, 125, 125, 1f, null, Date(), isFinished = true)
        assertEquals("PLAYED", duration(testAsset(durationMs = 125_000), history.isFinished))
    }

    @Test
    fun withThePlayedLabelOffAFinishedEbookShowsItsLength() {
        // With the played label turned off, a finished ebook shows neither "PLAYED" nor its pages.
        // It shows its duration: 600,000 ms is "10:00".
        val flags = AppFlags(visible = AppFlags.Visible(playedLabel = false))
        val ebook = testAsset(ContentType.EBOOK, durationMs = 600_000, pages = 240)
        assertEquals("10:00", AssetRules(ebook, flags).text(AssetStrings.Duration(isFinished = true)))
    }

    @Test
    fun buttonOpensAnEbookAndPlaysAnythingElse() {
        assertEquals("Open", testAsset(ContentType.EBOOK).rules.text(AssetStrings.Button))
        assertEquals("Play", testAsset(ContentType.AUDIO).rules.text(AssetStrings.Button))
    }

    @Test
    fun withoutAnExpiryNothingIsShownOrExpired() {
        // With a null expiry date, both expiry flags are false.
        val rules = testAsset(expiry = null).rules
        assertFalse(rules.bool(AssetBool.ShowExpiry))
        assertFalse(rules.bool(AssetBool.IsExpired))
    }

    @Test
    fun anExpiryIsShownAndCountsAsExpiredOncePassed() {
        // One hour either side of now, so the little time that passes during the test cannot flip
        // either result.
        val hour = TimeUnit.HOURS.toMillis(1)
        val future = testAsset(expiry = Date(System.currentTimeMillis() + hour)).rules
        val past = testAsset(expiry = Date(System.currentTimeMillis() - hour)).rules
        assertTrue(future.bool(AssetBool.ShowExpiry))
        assertFalse(future.bool(AssetBool.IsExpired))
        assertTrue(past.bool(AssetBool.ShowExpiry))
        assertTrue(past.bool(AssetBool.IsExpired))
    }
}
