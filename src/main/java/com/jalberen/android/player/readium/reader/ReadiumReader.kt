/*
 * Drives one Readium book at a time. loadBook opens the downloaded file off the main thread,
 * installs the navigator fragment through a fragment factory and fills the per-book state the
 * other methods read. closeBook cancels the locator collection, removes the fragment and clears
 * that state. Navigation, search, font and highlight calls go through the current navigator,
 * publication or user settings, and do nothing when those are null. Results reach the app only as
 * values set on the events LiveData, including page changes derived from the navigator's current
 * locator.
 */
package com.jalberen.android.player.readium.reader

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.view.ActionMode
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalberen.android.download.fileUrlDownloadType
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.ebook.EbookReader
import com.jalberen.android.player.ebook.Event
import com.jalberen.android.player.ebook.NavigationDataResult
import com.jalberen.android.player.ebook.NavigationItem
import com.jalberen.android.player.ebook.NavigationSection
import com.jalberen.android.player.ebook.ReaderConfigurationProvider
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.EbookAnnotation
import com.jalberen.android.player.model.EbookBookmark
import com.jalberen.android.player.model.Passphrase
import com.jalberen.android.player.rest.Report
import com.jalberen.android.player.util.SingletonHolder
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.publication.asset.FileAsset
import org.readium.r2.streamer.Streamer

/**
 * Reads downloaded "file-url" books with Readium: the book is shown by an EpubNavigatorFragment
 * placed in the reader view, and every page change is sent as Event.PageChanged. Events are set on
 * the main thread, where the reader is used.
 */
class ReadiumReader private constructor(context: Context) : EbookReader {

    /**
     * Holds the application context, so the single instance keeps no activity; it serves the
     * streamer and the settings preferences.
     */
    private val context = context.applicationContext
    private val _events = MutableLiveData<Event>()
    override val events: LiveData<Event> = _events
    override val supportedDownloadType = fileUrlDownloadType
    /**
     * Empty until a book is loaded, because the font list comes from the user settings created in
     * loadBook.
     */
    override val supportedFonts: List<String>
        get() = userSettings?.fontFamilyValues.orEmpty()

    /**
     * The Main dispatcher makes locator collection set event values on the main thread; with a
     * SupervisorJob, one failed child does not cancel the scope for later books.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var locatorJob: Job? = null
    private var asset: Asset? = null
    private var publication: Publication? = null
    /**
     * Every position of the book in order: index i holds page i + 1, and the list size is the page
     * count.
     */
    private var positions: List<Locator> = emptyList()
    private var navigator: EpubNavigatorFragment? = null
    private var userSettings: UserSettings? = null
    private var configProvider: ReaderConfigurationProvider? = null
    private var annotationsHelper: ReadiumReaderAnnotationsHelper? = null

    /**
     * False while no config provider exists, so jumps are not animated before a book is loaded.
     */
    private val animated get() = configProvider?.config?.enableAnimations == true

    /**
     * Handed to the navigator factory; it returns true for every tap and only toggles the app's
     * interaction state.
     */
    private val navigatorListener = object : EpubNavigatorFragment.Listener {
        override fun onTap(point: PointF): Boolean {
            _events.value = Event.ToggleInteraction
            return true
        }

        override fun onExternalLinkActivated(url: String) {
            _events.value = Event.ExternalLinkClicked(url)
        }
    }

    /**
     * Opens the downloaded file of the asset at serializedReaderPosition (a Locator as JSON), or at
     * the start. readerView needs an id and must sit in a FragmentActivity.
     */
    override suspend fun loadBook(
        asset: Asset,
        readerView: FrameLayout,
        serializedReaderPosition: String?,
        passphrase: Passphrase,
        actionMode: ActionMode.Callback?
    ) {
        // The missing download is reported as an Error event rather than thrown.
        val path = AssetDownloadHelper.getDownloadedAssetPath(asset)
        if (path == null) {
            _events.value = Event.Error("Book ${asset.id()} is not downloaded")
            return
        }
        // Opening parses the file, so it runs on the IO dispatcher; the passphrase goes in as the
        // credentials.
        val opened = withContext(Dispatchers.IO) {
            Streamer(context).open(FileAsset(File(path)), allowUserInteraction = false, credentials = passphrase.passphrase)
        }
        val publication = opened.getOrNull()
        // A failed open leaves any book already shown in place; the event carries the failure's
        // message, or an empty text when it has none.
        if (publication == null) {
            _events.value = Event.Error(opened.exceptionOrNull()?.message.orEmpty())
            return
        }
        // The previous book is closed only after the new one opened, so its fragment, collector
        // and state are gone before the new navigator is installed, and BookClosed comes before
        // the new book's events.
        if (this.publication != null) closeBook()

        val fragmentManager = (readerView.context.getActivity() as FragmentActivity).supportFragmentManager
        // The navigator fragment gets its publication, start locator, listener and configuration
        // from this factory, so the factory must be set before the transaction that creates the
        // fragment.
        fragmentManager.fragmentFactory = EpubNavigatorFragment.createFactory(
            publication,
            serializedReaderPosition?.toLocator(),
            navigatorListener,
            EpubNavigatorFragment.Configuration(selectionActionModeCallback = actionMode)
        )
        // commitNow creates the fragment synchronously, so the lookup by tag right after finds it;
        // replace drops whatever fragment the reader view held.
        fragmentManager.beginTransaction()
            .replace(readerView.id, EpubNavigatorFragment::class.java, Bundle(), navigatorTag)
            .commitNow()
        val navigator = fragmentManager.findFragmentByTag(navigatorTag) as EpubNavigatorFragment

        this.asset = asset
        this.publication = publication
        this.positions = publication.positions()
        this.navigator = navigator
        annotationsHelper = ReadiumReaderAnnotationsHelper(navigator)
        // The callback re-emits the reader options whenever UserSettings invokes it.
        val userSettings = UserSettings(
            context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE),
            context,
            navigator.resourcePager
        ) { emitReaderOptions() }
        this.userSettings = userSettings
        // PDF assets get their own configuration provider; every other media type uses the EPUB
        // one built on the user settings.
        configProvider = if (asset.mediaType == "application/pdf") PdfConfigProvider() else EpubConfigProvider(userSettings)
        // Sent once here so the app gets the new book's options without waiting for a settings
        // change.
        emitReaderOptions()

        // Runs while the book stays open; each locator the navigator publishes becomes a
        // PageChanged event.
        locatorJob = scope.launch {
            navigator.currentLocator.collect { onLocatorChanged(it) }
        }
    }

    override fun closeBook() {
        locatorJob?.cancel()
        // With no book loaded nothing is removed, but BookClosed is still emitted;
        // commitAllowingStateLoss lets the removal go through after the activity saved its state,
        // where commit would throw.
        navigator?.takeIf { it.isAdded }?.let {
            it.parentFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        asset = null
        publication = null
        positions = emptyList()
        navigator = null
        userSettings = null
        configProvider = null
        annotationsHelper = null
        _events.value = Event.BookClosed
    }

    /**
     * The table of contents, then the given bookmarks and annotations, each as its own section.
     */
    override suspend fun getNavigationData(
        bookmarks: List<EbookBookmark>?,
        annotations: List<EbookAnnotation>?
    ): NavigationDataResult {
        val sections = mutableListOf<NavigationSection>()
        // Without a publication the result holds only the bookmark and annotation sections.
        publication?.let {
            sections += (it.tableOfContents.toNavigationData() as NavigationDataResult.NavigationData).navigationSections
        }
        bookmarks?.let { sections += it.bookmarkToNavigation().navigationSections }
        annotations?.let { sections += it.annotationsToNavigation().navigationSections }
        return NavigationDataResult.NavigationData(sections)
    }

    /**
     * Each match is an item whose title is the matched text, between the text before and after it.
     */
    override suspend fun search(query: String): EbookReader.SearchResult {
        // With no open book the result is Error, while a search without matches is Success with an
        // empty list.
        val iterator = publication?.search(query) ?: return EbookReader.SearchResult.Error
        val items = mutableListOf<NavigationItem>()
        // Pages through the result collections until next returns null; the iterator is closed
        // afterwards.
        while (true) {
            val collection = iterator.next() ?: break
            collection.locators.forEach {
                items += NavigationItem(
                    title = it.text.highlight.orEmpty(),
                    readerTarget = it.toJSON().toString(),
                    titlePrefix = it.text.before,
                    titleSuffix = it.text.after
                )
            }
        }
        iterator.close()
        return EbookReader.SearchResult.Success(items)
    }

    override fun navigateTo(target: String) {
        // When toLocator gives null or no navigator exists, the position stays unchanged.
        target.toLocator()?.let { navigator?.go(it, animated) }
    }

    /**
     * Pages are numbered from 1.
     */
    override fun goToPage(page: Int) {
        // Example: page 1 goes to positions[0]; page 0, a negative page or one past the end finds
        // no locator and nothing happens.
        positions.getOrNull(page - 1)?.let { navigator?.go(it, animated) }
    }

    /**
     * Tells the app to add (true) or remove (false) a bookmark at the current position.
     */
    override fun bookmarkCurrentPage(bookmark: Boolean) {
        // The position is the current locator as JSON, or null when there is no navigator or
        // locator.
        _events.value = Event.BookmarkState(bookmark, navigator?.currentLocator?.value?.toJSON()?.toString())
    }

    override fun decreaseFontSize() {
        userSettings?.decreaseFontSize()
    }

    override fun increaseFontSize() {
        userSettings?.increaseFontSize()
    }

    override fun decreaseLineHeight() {
        userSettings?.decreaseLineHeight()
    }

    override fun increaseLineHeight() {
        userSettings?.increaseLineHeight()
    }

    override fun changeFont(font: Int) {
        userSettings?.changeFont(font)
        // Also stores the font in the config, so later reader options carry the selected font.
        configProvider?.let { it.config = it.config.copy(selectedFont = font) }
    }

    /**
     * Offers the selected text as a new highlight (Event.HighlightState); nothing when no text is
     * selected.
     */
    override suspend fun highlight() {
        val navigator = navigator ?: return
        val selection = navigator.currentSelection() ?: return
        // Each call makes a new random id, so every event describes a new highlight.
        _events.value = Event.HighlightState(
            enabled = true,
            id = UUID.randomUUID().toString(),
            locator = selection.locator.toJSON().toString(),
            selection = selection.rect
        )
        navigator.clearSelection()
    }

    override suspend fun applyHighlights(highlights: List<EbookAnnotation>) {
        annotationsHelper?.applyHighlights(highlights)
    }

    private fun emitReaderOptions() {
        // The palette is resolved from the config's palette type on each call, so the event
        // matches the provider's current config.
        configProvider?.let { _events.value = Event.ReaderOptions(it.fromPaletteType(it.config.paletteType), it) }
    }

    /**
     * The page is the locator's position; the last page asks for a review.
     */
    private fun onLocatorChanged(locator: Locator) {
        // Locators arriving after closeBook cleared the asset, or without a position, are dropped.
        val asset = asset ?: return
        val page = locator.locations.position ?: return
        val pageCount = positions.size
        // Example: with 300 positions, position 300 gives page 300 of 300; the report uses page
        // count and page as length and position, and a missing or non-numeric track id becomes 0.
        _events.value = Event.PageChanged(
            currentPage = page,
            pageCount = pageCount,
            requestReview = page == pageCount,
            serializedReaderPosition = locator.toJSON().toString(),
            report = Report(
                trackId = asset.track?.id?.toIntOrNull() ?: 0,
                assetId = asset.id.toInt(),
                length = pageCount,
                position = page
            )
        )
    }

    /**
     * getInstance(context) builds the reader once; later calls return it whatever context they
     * pass.
     */
    companion object : SingletonHolder<ReadiumReader, Context>(::ReadiumReader) {
        /**
         * loadBook finds the fragment it just added by this tag.
         */
        private const val navigatorTag = "readium_navigator"
        private const val preferencesName = "readium_user_settings"
    }
}
