/*
 * Tests ReadiumReader on book.epub, set up as FileDownloader leaves a finished download: the file
 * is copied into the app's files under FileDownloader_106 and a mapping row for asset 106 is
 * inserted. The book is then loaded into a FrameLayout inside a set-up FragmentActivity. Every
 * reader event is collected in events, and the tests read the page, navigation, search and option
 * events from that list. They check the table of contents and bookmarks, navigation to chapter 2,
 * search, palette and font changes kept in shared preferences and the user properties file, and
 * the BookClosed event.
 */
package com.jalberen.android.player.readium.reader

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.download.FileDownloader
import com.jalberen.android.download.data.AssetToDownloadMapping
import com.jalberen.android.download.data.DownloadDatabase
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.download.await
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.ebook.EbookReader
import com.jalberen.android.player.ebook.Event
import com.jalberen.android.player.ebook.NavigationDataResult
import com.jalberen.android.player.ebook.NavigationSectionType
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.player.ebook.PaletteType
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.EbookBookmark
import com.jalberen.android.player.model.Passphrase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReadiumReaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * An ebook asset with id 106, matching the file name and the mapping row that openBook
     * creates.
     */
    private val ebook = Asset(106, ContentType.EBOOK, 0, 2, 0, "file-url", "", "application/epub+zip",
        "application/epub+zip", AssetType.PRIMARY, "The Quiet Garden", 0)
    /**
     * Filled by the observer in openBook; each test reads the latest event of the kind it needs.
     */
    private val events = mutableListOf<Event>()
    private lateinit var reader: ReadiumReader

    /** The book as FileDownloader leaves a finished download, opened in a reader view. */
    @Before
    fun openBook() {
        // Clears the downloaders set and the ReadiumReader, FileDownloader and database
        // singletons, so what follows is built for this test's application.
        forgetLibrarySingletons()
        AssetDownloadHelper.addDownloader(FileDownloader.getInstance(context))
        File("stubs/backend/media/book.epub").copyTo(context.filesDir.resolve("FileDownloader_106"))
        // The mapping row for "106" lets the download helper find the copied file as a finished
        // download.
        runBlocking { DownloadDatabase.instance(context).assetToDownloadMappingDao().insert(AssetToDownloadMapping("106", null)) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The reader is given a view with a generated id, attached as the activity's content.
        val readerView = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(readerView)
        reader = ReadiumReader.getInstance(context)
        reader.events.observeForever { events.add(it) }
        // loadBook is a suspend call, so it runs under runBlocking before any test starts.
        runBlocking { reader.loadBook(ebook, readerView, null, Passphrase("", null, "garden-106")) }
    }

    @Test
    fun listsTheChaptersAndGoesToThem() {
        // The first page event: page 1 of 2, and no review requested yet.
        val page = await { events.filterIsInstance<Event.PageChanged>().lastOrNull() }
        assertEquals(listOf(1, 2, false), listOf(page.currentPage, page.pageCount, page.requestReview))

        // A bookmark built from the page's serialized position; its "1" must come back as the
        // bookmarks section's page.
        val bookmark = EbookBookmark("Gate", page.serializedReaderPosition!!, 50, "1", "today")
        val data = runBlocking { reader.getNavigationData(listOf(bookmark), null) } as NavigationDataResult.NavigationData
        assertEquals(listOf(NavigationSectionType.TOC, NavigationSectionType.BOOKMARKS), data.navigationSections.map { it.type })
        val toc = data.navigationSections[0].items
        // The table of contents lists both chapters in book order.
        assertEquals(listOf("Chapter 1: The Gate", "Chapter 2: The Pond"), toc.map { it.title })
        assertEquals("1", data.navigationSections[1].items.single().meta!!.page)

        reader.navigateTo(toc[1].readerTarget)
        val last = await { events.filterIsInstance<Event.PageChanged>().lastOrNull()?.takeIf { it.currentPage == 2 } }
        // Reaching the last page (2 of 2) sets requestReview, and the progress report carries
        // asset 106 at position 2.
        assertEquals(listOf(2, true, 106, 2), listOf(last.pageCount, last.requestReview, last.report.assetId, last.report.position))
    }

    @Test
    fun searchFindsTheTextInItsChapter() {
        val result = runBlocking { reader.search("pond") } as EbookReader.SearchResult.Success
        val match = result.items.single()
        assertEquals("Pond", match.title)
        // The single match is the word "Pond", and its prefix ends with the text just before it in
        // the chapter title.
        assertTrue(match.titlePrefix!!, match.titlePrefix!!.endsWith("Chapter 2: The "))

        reader.navigateTo(match.readerTarget)
        // Going to the match lands on page 2, the chapter that holds it.
        await { events.filterIsInstance<Event.PageChanged>().lastOrNull()?.takeIf { it.currentPage == 2 } }
    }

    @Test
    fun readerOptionsChangeTheBookAndAreKept() {
        // The options event sent while the book loaded starts from the publication's default
        // palette.
        val options = events.filterIsInstance<Event.ReaderOptions>().last()
        assertEquals(PaletteType.PublicationDefault, options.configProvider.config.paletteType)

        options.configProvider.config = options.configProvider.config.copy(paletteType = PaletteType.Night)
        // Assigning a new config makes the reader send new options, now with the Night palette's
        // colors.
        assertEquals(Palette(Color.WHITE, Color.BLACK), events.filterIsInstance<Event.ReaderOptions>().last().palette)
        reader.increaseFontSize()

        val prefs = context.getSharedPreferences("readium_user_settings", Context.MODE_PRIVATE)
        // The appearance index 2 and a font size of 110 are stored in shared preferences.
        assertEquals(listOf(2, 110f), listOf(prefs.getInt("appearance", 0), prefs.getFloat("fontSize", 0f)))
        val saved = context.userPropertiesFile().readText()
        // The user properties file gets the font size as "110.0%" together with the night setting.
        assertTrue(saved, saved.contains("\"value\":\"110.0%\"") && saved.contains("readium-night-on"))

        reader.closeBook()
        // Closing the book sends BookClosed as the last event.
        assertEquals(Event.BookClosed, events.last())
    }
}
