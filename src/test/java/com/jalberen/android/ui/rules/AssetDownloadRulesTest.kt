/*
 * Checks the label that an AssetDownload's rules give for each download state, formatted through
 * AssetDownloadStrings.Text. The label helper fixes progress at 512 of 1536 bytes. As the asserts
 * show, amounts under 1 KB are given in bytes and larger ones in KB of 1024 bytes, each with two
 * decimals.
 */
package com.jalberen.android.ui.rules

import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.download.AssetDownloadHelper.AssetDownload
import com.jalberen.android.player.download.AssetDownloadHelper.State
import com.jalberen.android.player.model.Asset
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class AssetDownloadRulesTest {

    // On a device androidx.startup's provider sets appCtx; Robolectric starts no providers.
    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<android.content.Context>().injectAsAppCtx()

    /** 512 of 1536 bytes downloaded. */
    private fun label(state: State, asset: Asset = testAsset()) =
        AssetDownload("1", state, bytesDownloaded = 512, contentLength = 1536, downloadType = "")
            .rules.text(AssetDownloadStrings.Text(asset))

    @Test
    fun waitingRemovingAndFailedHaveFixedLabels() {
        // These three states ignore the byte counts entirely.
        assertEquals("Waiting", label(State.QUEUED))
        assertEquals("Removing", label(State.REMOVING))
        assertEquals("Failed", label(State.FAILED))
    }

    @Test
    fun downloadingShowsProgressAndPausedPrefixesIt() {
        // 512 bytes stays "512.00", while 1536 / 1024 = 1.5 gives "1.50 KB". Only the total
        // carries a unit.
        assertEquals("512.00 / 1.50 KB", label(State.DOWNLOADING))
        // Paused keeps the same progress text behind the word "Paused".
        assertEquals("Paused 512.00 / 1.50 KB", label(State.PAUSED))
    }

    @Test
    fun completedShowsTheSize() {
        // Once completed, only the total size of 1536 bytes, shown as "1.50 KB", is left.
        assertEquals("1.50 KB", label(State.COMPLETED))
    }

    @Test
    fun completedExpiringAssetShowsItsExpiryDayOrExpired() {
        // A day far in the future shows as day and short month. An expiry at the epoch is long
        // past and shows "Expired" instead.
        val future = GregorianCalendar(2999, Calendar.MARCH, 7).time
        assertEquals("07 Mar", label(State.COMPLETED, testAsset(expiry = future)))
        assertEquals("Expired", label(State.COMPLETED, testAsset(expiry = Date(0))))
    }
}
