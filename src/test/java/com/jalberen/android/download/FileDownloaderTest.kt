/*
 * Tests FileDownloader through AssetDownloadHelper under Robolectric, against a local Backend.
 * setUp clears the static registries and singletons first, then starts the backend and registers a
 * FileDownloader for this test's application. The success test starts an ebook download and plays
 * the system download service's part with downloadAsTheSystemDoes. It then waits for COMPLETED on
 * downloadChanged, compares the stored copy with book.epub byte for byte, clears it and waits for
 * REMOVING. The failure test asks for a stream URL of the wrong media type and expects FAILED with
 * the backend's message, with no DownloadManager request made.
 */
package com.jalberen.android.download

import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.AssetDownloadHelper.State
import com.jalberen.android.player.download.asset
import com.jalberen.android.player.download.await
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.download.streamUrl
import com.jalberen.android.stub.backend.Backend
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

@RunWith(RobolectricTestRunner::class)
class FileDownloaderTest {
    /**
     * The application Robolectric creates for this test; FileDownloader and the DownloadManager
     * shadow are both reached through it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Must come before addDownloader: it empties the downloaders set and FileDownloader's
        // singleton, so getInstance builds a downloader bound to this test's application rather
        // than returning the previous test's.
        forgetLibrarySingletons()
        // Port 0 lets the system pick a free port; asset and stream URLs are built from
        // backend.baseUrl().
        backend = Backend.start(0)
        AssetDownloadHelper.addDownloader(FileDownloader.getInstance(context))
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun ebookIsDownloadedIntoTheAppFilesThenCleared() {
        // The stream URL is requested with media type "ebook", matching the asset; the second test
        // shows that a mismatched type fails.
        AssetDownloadHelper.setGetStreamUrl { streamUrl(it, "ebook") }
        // The first asset of track "4"; the assert pins it to the file-url download type this test
        // relies on.
        val ebook = backend.asset("4")
        assertEquals("file-url", ebook.downloadType)

        AssetDownloadHelper.startDownload(ebook)
        // startDownload only enqueues a DownloadManager request, and nothing under Robolectric
        // completes it, so the test does what the system would.
        downloadAsTheSystemDoes()

        // await idles the main looper until a COMPLETED change for this asset arrives; any other
        // change maps to null and keeps it waiting.
        val completed = await { AssetDownloadHelper.downloadChanged.value?.takeIf { it.assetId == ebook.id() && it.state == State.COMPLETED } }
        // The expected bytes are read from the backend's media folder, relative to the test's
        // working directory.
        val book = File("stubs/backend/media/book.epub").readBytes()
        assertEquals(book.size.toLong(), completed.contentLength)
        assertEquals(State.COMPLETED, runBlocking { AssetDownloadHelper.getDownloadedAsset(ebook) }!!.state)
        // Both lookups are suspend calls, so they run under runBlocking; the path must hold an
        // exact copy of the book.
        val path = runBlocking { AssetDownloadHelper.getDownloadedAssetPath(ebook) }!!
        assertArrayEquals(book, File(path).readBytes())

        AssetDownloadHelper.clearDownload(ebook)
        // Only after the REMOVING notice is the copy expected to be deleted and the asset no
        // longer reported as downloaded.
        await { AssetDownloadHelper.downloadRemoved.value?.takeIf { it.assetId == ebook.id() && it.state == State.REMOVING } }
        assertFalse(File(path).exists())
        assertNull(runBlocking { AssetDownloadHelper.getDownloadedAsset(ebook) })
    }

    @Test
    fun streamUrlErrorFailsTheDownloadWithItsMessage() {
        // "video" does not match the ebook asset, so the backend answers with an error, and its
        // text must reach the FAILED change.
        AssetDownloadHelper.setGetStreamUrl { streamUrl(it, "video") }
        val ebook = backend.asset("4")

        AssetDownloadHelper.startDownload(ebook)

        val failed = await { AssetDownloadHelper.downloadChanged.value?.takeIf { it.assetId == ebook.id() && it.state == State.FAILED } }
        assertTrue(failed.error, failed.error.contains("not video"))
        // A request count of 0 shows the download failed before anything was enqueued.
        assertEquals(0, shadowOf(context.getSystemService(DownloadManager::class.java)).requestCount)
    }

    /**
     * What the system's download service does for the one enqueued request: fetches its URL, serves
     * the file from its provider and broadcasts the completion. The request stays RUNNING: a
     * SUCCESSFUL status would let FileDownloader's 1 s status poll handle the same completion beside
     * the receiver.
     */
    private fun downloadAsTheSystemDoes() {
        val manager = context.getSystemService(DownloadManager::class.java)
        // Polls until FileDownloader's enqueued request shows up in a query; its first row carries
        // the id.
        val downloadId = await {
            manager.query(DownloadManager.Query()).use { c -> if (c.moveToFirst()) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)) else null }
        }
        // The shadow request lets the test set the status and sizes that DownloadManager queries
        // report for this id.
        val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(shadowOf(manager).getRequest(downloadId))
        request.status = DownloadManager.STATUS_RUNNING
        val file = File(context.cacheDir, "system-download-$downloadId")
        // Fetches the enqueued URL from the backend, as the download service would, into a cache
        // file named after the id.
        URL(request.uri.toString()).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        // Total and downloaded sizes are equal, so queries report the whole file as received.
        request.totalSize = file.length()
        request.bytesSoFar = file.length()
        // Must be set before the provider is created and opened, since openFile reads it.
        SystemDownloads.file = file
        // Registers the provider under the "downloads" authority, so the download's content URI
        // resolves to SystemDownloads.
        Robolectric.buildContentProvider(SystemDownloads::class.java).create(ProviderInfo().apply { authority = "downloads" })
        // The completion broadcast carrying the id is what FileDownloader's receiver reacts to.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId))
    }

    /** The system's downloads provider: openDownloadedFile opens the downloaded file through it. */
    class SystemDownloads : ContentProvider() {
        /**
         * Every URI opens the same file, read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)

        override fun onCreate() = true
        /**
         * Queries, inserts, updates and deletes do nothing; only openFile serves data.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            /**
             * Shared through the companion because Robolectric creates the provider instance
             * itself; openFile throws if this was never set.
             */
            lateinit var file: File
        }
    }
}
