package com.jalberen.android.prototype.queue

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.download.data.AssetToDownloadMapping
import com.jalberen.android.download.data.DownloadDatabase
import com.jalberen.android.player.di.DaggerWrapper
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.State
import com.jalberen.android.player.download.AssetDownloadService
import com.jalberen.android.player.download.asset
import com.jalberen.android.player.download.await
import com.jalberen.android.player.download.awaitInRealTime
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.PlaybackState
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.download.DownloadActionHelper
import com.jalberen.android.prototype.downloads.DownloadsFragment
import com.jalberen.android.shared.di.SharedModule
import com.jalberen.android.stub.backend.Backend
import com.google.android.exoplayer2.offline.DownloadService
import com.google.firebase.auth.FirebaseAuth
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The download sheet's actions on an audio download of the running app: its player manager's
 * ExoPlayer downloader, run by AssetDownloadService, with stream URLs from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TrackDownloadMoreFragmentTest {

    companion object {
        private lateinit var backend: Backend

        /** Before the app is built: its base URL is read when the app starts. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start(0)
            System.setProperty(SharedModule.BASE_URL_PROPERTY, backend.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
            System.clearProperty(SharedModule.BASE_URL_PROPERTY)
        }
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private var service: ServiceController<AssetDownloadService>? = null
    private var startId = 1
    private lateinit var activity: FragmentActivity
    private lateinit var audio: Asset

    @Before
    fun setUp() {
        // stream URLs are asked for the signed-in user
        App.component.authRepository()
        FirebaseAuth.getInstance().signInAnonymously()
        audio = runBlocking { App.component.contentRepository().getAsset("101") }!!
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** The download service library and the download registry keep the app of this test otherwise. */
    @After
    fun tearDown() {
        service?.destroy()
        (DownloadService::class.java.getDeclaredField("downloadManagerHelpers").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        forgetLibrarySingletons()
    }

    /** What the system does with the requests the app sent to the download service. */
    private fun deliver() {
        while (true) {
            val request: Intent = shadowOf(app).nextStartedService ?: return
            val controller = service ?: Robolectric.buildService(AssetDownloadService::class.java, request).create().also { service = it }
            controller.withIntent(request).startCommand(0, startId++)
        }
    }

    private fun awaitState(expected: State?) = await {
        deliver()
        runBlocking { AssetDownloadHelper.getDownloadedAsset(audio) }.let { if (it?.state == expected) true else null }
    }

    private fun newSheet() = TrackDownloadMoreFragment().apply {
        arguments = Bundle().apply { putParcelable("downloadMore", DownloadMoreArgs(audio.id(), audio.track!!.id)) }
    }

    /** The actions the sheet offers, once it offers Remove. */
    private fun offered(sheet: TrackDownloadMoreFragment): List<Int> {
        val actions = listOf(R.id.info, R.id.clear, R.id.retry, R.id.pause, R.id.resume)
        return await {
            sheet.view?.let { view -> actions.filter { view.findViewById<View>(it).visibility == View.VISIBLE } }
                ?.takeIf { R.id.clear in it }
        }
    }

    /** Opens the download's sheet as the downloads screen does, taps the action and says which actions were offered. */
    private fun tap(action: Int): List<Int> {
        val sheet = newSheet()
        sheet.show(activity.supportFragmentManager, "downloadMore")
        val offered = offered(sheet)
        sheet.requireView().findViewById<View>(action).performClick()
        return offered
    }

    /** The device's network is unvalidated here, so the download stays queued until it is acted on. */
    @Test
    fun anAudioDownloadIsPausedResumedAndRemovedThroughTheSheet() {
        runBlocking { DownloadActionHelper().handleBinaryToggleAction(audio, null) }
        awaitState(State.QUEUED)

        assertEquals(listOf(R.id.info, R.id.clear, R.id.pause), tap(R.id.pause))
        awaitState(State.PAUSED)

        assertEquals(listOf(R.id.info, R.id.clear, R.id.resume), tap(R.id.resume))
        awaitState(State.QUEUED)

        tap(R.id.clear)
        awaitState(null)
    }

    /** The network is up and validated, as the download requirements ask. */
    private fun networkUp() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
    }

    @Test
    fun retryRestartsAFailedDownload() {
        networkUp()
        // a download fails at its first error instead of after five retries
        DaggerWrapper.component.downloadManager().minRetryCount = 0

        runBlocking { DownloadActionHelper().handleBinaryToggleAction(audio, null) }
        await { shadowOf(app).peekNextStartedService() }
        // the server goes away once the stream URL is had
        val port = backend.port()
        backend.stop()
        awaitState(State.FAILED)
        backend = Backend.start(port)

        assertEquals(listOf(R.id.info, R.id.clear, R.id.retry), tap(R.id.retry))
        awaitState(State.COMPLETED)
    }

    @Test
    fun aFinishedDownloadPlaysFromTheDownloadCacheWithoutTheServer() {
        networkUp()
        runBlocking { DownloadActionHelper().handleBinaryToggleAction(audio, null) }
        awaitState(State.COMPLETED)
        val port = backend.port()
        backend.stop()

        val player = App.get().playerManager
        player.setAsset(audio)
        player.play()
        val info = awaitInRealTime {
            player.playerInfo.value!!.takeIf { it.playbackState == PlaybackState.PLAYING || it.playbackError != null }
        }
        player.setQueue(emptyList())
        backend = Backend.start(port)
        assertEquals(info.playbackError?.cause?.toString(), null, info.playbackError)
    }

    @Test
    fun aDownloadRemovedAndDownloadedAgainOffersRemoveOnItsSheet() {
        networkUp()
        runBlocking { DownloadActionHelper().handleBinaryToggleAction(audio, null) }
        awaitState(State.COMPLETED)
        tap(R.id.clear)
        awaitState(null)
        runBlocking { DownloadActionHelper().handleBinaryToggleAction(audio, null) }
        awaitState(State.COMPLETED)

        // the sheet has read the stored download while its screen was stopped: the download events it joins come after
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().pause().stop()
        val sheet = newSheet()
        screen.get().supportFragmentManager.beginTransaction().add(sheet, "downloadMore").commitAllowingStateLoss()
        await { ViewModelProvider(sheet)[TrackDownloadMoreViewModel::class.java].stateLD.value }
        screen.start().resume()
        assertEquals(listOf(R.id.info, R.id.clear), offered(sheet))
    }

    @Test
    fun theDownloadsPageShowsNoneLeftWhenAnOlderLoadEndsLast() {
        val ebook = backend.asset("4")
        app.filesDir.resolve("FileDownloader_${ebook.id()}").writeText("book")
        runBlocking { DownloadDatabase.instance(app).assetToDownloadMappingDao().insert(AssetToDownloadMapping(ebook.id(), null)) }
        // a server that does not answer
        val port = backend.port()
        backend.stop()
        val silent = ServerSocket(port).apply { soTimeout = 20 }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DownloadsFragment()).commitNow()
        // the page's first load has its list and waits for the book's track
        val waiting = await { runCatching { silent.accept() }.getOrNull() }

        AssetDownloadHelper.clearDownload(ebook)
        val empty = activity.findViewById<View>(R.id.downloads_empty)
        await { empty.takeIf { it.isShown } }
        // that load ends now, last
        waiting.close()
        silent.close()
        backend = Backend.start(port)
        repeat(50) { shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(20) } }
        assertTrue(empty.isShown)
    }
}
