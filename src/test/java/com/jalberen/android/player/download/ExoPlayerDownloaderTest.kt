/*
 * Checks that an HLS audio asset is downloaded through ExoPlayerDownloader and
 * AssetDownloadService. setUp points splitties' app context at this test's application, clears the
 * static state, starts the backend and marks the active network as validated. The test registers
 * the downloader and starts the download. Robolectric only records the service start, so the test
 * builds the service from the recorded intent and runs its start command. It then waits for
 * COMPLETED and checks the byte count and the stored path.
 */
package com.jalberen.android.player.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.di.DaggerWrapper
import com.jalberen.android.player.download.AssetDownloadHelper.State
import com.jalberen.android.player.download.exoplayer.ExoPlayerDownloader
import com.jalberen.android.stub.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class ExoPlayerDownloaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Done before forgetLibrarySingletons so that code reading splitties' appCtx sees this
        // test's application.
        context.injectAsAppCtx()
        forgetLibrarySingletons()
        // Port 0 picks a free port for the backend.
        backend = Backend.start(0)
        // The device's network is up and validated, as the download requirements ask.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun audioIsDownloadedByTheDownloadServiceIntoTheCache() {
        // The downloader gets its download manager from the DaggerWrapper component that
        // forgetLibrarySingletons cleared.
        AssetDownloadHelper.addDownloader(ExoPlayerDownloader(context, DaggerWrapper.component.downloadManager()))
        AssetDownloadHelper.setGetStreamUrl { streamUrl(it, "audio") }
        val audio = backend.asset("1")
        // Guards that track "1"'s first asset is an HLS download, the kind this downloader
        // handles.
        assertEquals("hls-url", audio.downloadType)

        AssetDownloadHelper.startDownload(audio)
        // await returns the first intent the app started, once the download has asked for its
        // service.
        val request = await { shadowOf(context as android.app.Application).nextStartedService }
        // Runs one start command (flags 0, start id 1) with that intent; without it the download
        // never begins.
        Robolectric.buildService(AssetDownloadService::class.java, request).create().startCommand(0, 1)

        val completed = await { AssetDownloadHelper.downloadChanged.value?.takeIf { it.assetId == audio.id() && it.state == State.COMPLETED } }
        // The exact byte count the backend serves for this audio.
        assertEquals(720_044L, completed.bytesDownloaded)
        // The helper reports this downloader's path as "downloaded:" followed by the asset id.
        assertEquals("downloaded:101", runBlocking { AssetDownloadHelper.getDownloadedAssetPath(audio) })
    }
}
