/*
 * End-to-end reader tests that open track 4's ebook the way the app does: LoadBookActivity starts
 * first and then starts ReaderActivity, with the EPUB already copied to the downloader's file and
 * recorded in the download database. setUp rebinds the process-wide registries to this test's
 * application and signs in anonymously. Tests then click views directly, use follow to carry out
 * the activities the reader starts for a result, and wait with await on the page label. The page
 * label "x / y" is the main signal: "1 / 2" means loaded, and "2 / 2" means a jump to the second
 * page worked.
 */
package com.jalberen.android.prototype.ebook

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalberen.android.download.FileDownloader
import com.jalberen.android.download.data.AssetToDownloadMapping
import com.jalberen.android.download.data.DownloadDatabase
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.asset
import com.jalberen.android.player.download.await
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.ebook.EbookReaderHelper
import com.jalberen.android.player.readium.reader.ReadiumReader
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.app.AppBackend
import com.jalberen.android.prototype.ebook.loadbook.LoadBookActivity
import com.jalberen.android.prototype.ebook.navigation.NavigationActivity
import com.jalberen.android.prototype.ebook.reader.ReaderActivity
import com.jalberen.android.prototype.ebook.search.BookSearchActivity
import androidx.viewpager2.widget.ViewPager2
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.stub.backend.Backend
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {

    /**
     * The backend runs for the whole class; aDownloadedBookOpensOffline stops it and puts a new
     * one on the same port in its place so later tests still reach it.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()

    /** The registries hold the previous test's application's downloader and reader otherwise. */
    @Before
    fun setUp() {
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        forgetLibrarySingletons()
        (EbookReaderHelper::class.java.getDeclaredField("readers").apply { isAccessible = true }.get(EbookReaderHelper) as MutableSet<*>).clear()
        AssetDownloadHelper.addDownloader(FileDownloader.getInstance(app))
        EbookReaderHelper.addReader(ReadiumReader.getInstance(app))
        // The looper is idled after sign-in and after the auth repository is created, so their
        // main-thread callbacks have run before a test starts.
        FirebaseAuth.getInstance().signInAnonymously()
        App.component.authRepository()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The ebook of track 4, downloaded earlier, opened from its track as the app does (offline: with the server gone). */
    private fun openBook(offline: Boolean = false): ReaderActivity {
        // The ebook asset of track 4 as the stub backend serves it.
        val ebook = AppBackend.backend.asset("4")
        // Copies the stub EPUB to FileDownloader_<asset id> in filesDir, overwriting the copy an
        // earlier test left, and records the asset in the download mappings so it counts as
        // downloaded.
        File("stubs/backend/media/book.epub").copyTo(app.filesDir.resolve("FileDownloader_${ebook.id()}"), overwrite = true)
        runBlocking { DownloadDatabase.instance(app).assetToDownloadMappingDao().insert(AssetToDownloadMapping(ebook.id(), null)) }
        if (offline) {
            // its track was stored when the book was downloaded
            runBlocking { App.component.contentRepository().getAsset(ebook.id()) }
            AppBackend.backend.stop()
        }
        // Robolectric doesn't run started activities, so each one is built from the intent the
        // previous one started.
        LoadBookActivity.launch(app, ebook.id(), "4")
        val load = Robolectric.buildActivity(LoadBookActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The load screen starts the reader asynchronously; await retries until an intent appears.
        val readerIntent = await { shadowOf(load.get()).nextStartedActivity }
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, readerIntent).setup().get()
        // "1 / 2" shows the first of two pages, meaning the book has loaded.
        await { page(reader).takeIf { it == "1 / 2" } }
        return reader
    }

    private fun page(reader: Activity) = reader.findViewById<TextView>(R.id.reader_page).text.toString()

    /**
     * Collects the text of visible TextViews depth first; a hidden view contributes nothing, and
     * neither do its children.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Starts what the reader asked for, then hands the finished activity's result back. */
    private fun <T : Activity> follow(reader: Activity, type: Class<T>, use: (T) -> Unit) {
        // The reader must have started an activity for a result; await retries until it has.
        val started = await { shadowOf(reader).nextStartedActivityForResult }
        val activity = Robolectric.buildActivity(type, started.intent).setup().get()
        use(activity)
        // The started activity must have finished itself inside use, otherwise there is no result
        // to hand back.
        assertTrue(activity.isFinishing)
        // Robolectric doesn't deliver results, so the finished activity's result code and intent
        // are passed to the reader by hand.
        shadowOf(reader).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    @Test
    fun theBookOpensFromItsTrackAndItsContentsAndBookmarksLeadToTheirPages() {
        val reader = openBook()
        val bookmark = reader.findViewById<TextView>(R.id.reader_bookmark)
        bookmark.performClick()
        // The button reads "Unbookmark" once the current page is bookmarked.
        await { bookmark.text.toString().takeIf { it == "Unbookmark" } }

        reader.findViewById<View>(R.id.reader_contents).performClick()
        follow(reader, NavigationActivity::class.java) { navigation ->
            val pager = navigation.findViewById<ViewPager2>(R.id.viewPager)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val contents = texts(navigation.window.decorView)
            assertTrue(contents.toString(), contents.containsAll(listOf("Contents", "Bookmarks", "Highlights", "Chapter 1: The Gate", "Chapter 2: The Pond")))
            // The second tab lists the bookmark just added, shown as "Page 1".
            pager.currentItem = 1
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(texts(pager).contains("Page 1"))
            pager.currentItem = 0
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // findViewWithText only matches title views, so the row to click is the title's
            // parent.
            val chapter2 = await { navigation.window.decorView.findViewWithText("Chapter 2: The Pond") }
            (chapter2.parent as View).performClick()
        }
        // The contents entry moves the reader to page 2, which isn't bookmarked, so the button
        // reads "Bookmark" again.
        await { page(reader).takeIf { it == "2 / 2" } }
        assertEquals("Bookmark", bookmark.text.toString())
    }

    @Test
    fun optionsAreKeptAndTheSearchFindsTheText() {
        val reader = openBook()
        reader.findViewById<View>(R.id.reader_options).performClick()
        // The options open in a popup window, reached through the shadow application's latest
        // popup.
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.palette_night).performClick()
        popup.findViewById<View>(R.id.font_size_increase).performClick()
        // The night palette paints the reader's root black straight away.
        assertEquals(Color.BLACK, (reader.findViewById<View>(R.id.reader_root).background as ColorDrawable).color)
        val prefs = app.getSharedPreferences("readium_user_settings", Context.MODE_PRIVATE)
        // Both choices are saved at once in readium_user_settings: appearance 2 and font size 110.
        assertEquals(listOf(2, 110f), listOf(prefs.getInt("appearance", 0), prefs.getFloat("fontSize", 0f)))

        reader.findViewById<View>(R.id.reader_search).performClick()
        follow(reader, BookSearchActivity::class.java) { search ->
            await { search.findViewById<TextView>(R.id.title).text.takeIf { it.isNotEmpty() } }
            // true submits the query, so the search runs immediately.
            search.findViewById<SearchView>(R.id.search_view).setQuery("pond", true)
            val match = await { search.window.decorView.findViewWithText("Pond") }
            (match.parent as View).performClick()
        }
        // Clicking the "Pond" result moves the reader to page 2.
        await { page(reader).takeIf { it == "2 / 2" } }
    }

    /** A short screen: the font list shows three of its rows, and scrolling it recycles them. */
    @Test
    @Config(qualifiers = "w470dp-h250dp")
    fun theFontListChecksTheChosenFontAloneWhileItScrolls() {
        val reader = openBook()
        reader.findViewById<View>(R.id.reader_options).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.fonts_item).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The font dialog's custom view holds the RecyclerView as its first child.
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0) as RecyclerView
        val checked = mutableSetOf<Int>()
        // Eight passes, each recording which adapter positions show a visible check and then
        // scrolling by one row's height; recycled rows must not carry the check along.
        repeat(8) {
            list.children.filter { it.findViewById<View>(R.id.check).isShown }.forEach { checked += list.getChildAdapterPosition(it) }
            list.scrollBy(0, list.getChildAt(0).height)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // the original font, the reader's default, and the last font was reached
        assertEquals(setOf(0), checked)
        assertEquals(7, list.getChildAdapterPosition(list.getChildAt(list.childCount - 1)))
    }

    @Test
    fun aDownloadedBookOpensOffline() {
        // The port is kept so a backend can be restarted on it after openBook stops the old one;
        // AppBackend.backend is replaced, so stopBackend and later tests find a running one.
        val port = AppBackend.backend.port()
        openBook(offline = true)
        AppBackend.backend = Backend.start(port)
    }

    /**
     * Depth-first search of visible views for a TextView with id title whose text contains the
     * given string; null when none matches, which await treats as not yet found.
     */
    private fun View.findViewWithText(text: String): View? = when {
        !isShown -> null
        this is TextView && this.text.toString().contains(text) && this.id == R.id.title -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithText(text) }
        else -> null
    }
}
