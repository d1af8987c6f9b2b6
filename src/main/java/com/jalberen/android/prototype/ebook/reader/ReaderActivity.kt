/*
 * Everything starts in one coroutine of onCreate. It looks up the asset and chooses its reader,
 * fetches the passphrase and reads the saved position, and only then loads the book, observes its
 * events and collects the bookmark flow. Reader events then drive the screen: ReaderOptions stores
 * the palette and options, PageChanged stores the page numbers that key bookmarks, and bookmark or
 * highlight toggles are written to the markings repository. Navigation and search both return a
 * target through the same result launcher, which moves the reader there. The asset and reader are
 * lateinit and are assigned only inside that coroutine.
 */
package com.jalberen.android.prototype.ebook.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.AnnotationItem
import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.domain.repos.IMarkingsRepository
import com.jalberen.android.player.ebook.EbookReader
import com.jalberen.android.player.ebook.EbookReaderHelper
import com.jalberen.android.player.ebook.Event
import com.jalberen.android.player.ebook.NavigationDataResult
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.player.ebook.ReaderConfigurationProvider
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.EbookAnnotation
import com.jalberen.android.player.model.EbookBookmark
import com.jalberen.android.player.model.Passphrase
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.databinding.PopupReaderOptionsBinding
import com.jalberen.android.prototype.ebook.navigation.NavigationActivity
import com.jalberen.android.prototype.ebook.navigation.NavigationSectionItemsFragment
import com.jalberen.android.prototype.ebook.search.BookSearchActivity
import com.jalberen.android.prototype.net.JalberenApi
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The ebook reader screen, opened by LoadBookActivity once the book is prepared: the book from
 * the reader that EbookReaderHelper chose, at the position kept in the user's history; a bar with
 * the contents (NavigationActivity), a bookmark toggle for the page, a highlight of the selected
 * text, the book search and the reader options popup. Bookmarks and highlights are kept in the
 * user's markings; page changes reach the player state (and so the history) through
 * EbookReaderHelper.
 */
class ReaderActivity : AppCompatActivity() {

    /**
     * Callers build the intent here, so the asset id always travels under EXTRA_ASSET_ID, the key
     * that assetId reads back.
     */
    companion object {
        private const val EXTRA_ASSET_ID = "assetId"

        fun startIntent(context: Context, assetId: String): Intent =
            Intent(context, ReaderActivity::class.java).putExtra(EXTRA_ASSET_ID, assetId)
    }

    @Inject
    lateinit var contentRepository: ContentRepository

    @Inject
    lateinit var markingsRepository: IMarkingsRepository

    @Inject
    lateinit var historyRepository: IHistoryRepository

    @Inject
    lateinit var jalberenApi: JalberenApi

    @Inject
    lateinit var userProvider: UserProvider

    /**
     * Read on first use; requireNotNull throws IllegalArgumentException when the intent has no
     * asset id, so the screen must be started through startIntent.
     */
    private val assetId: String by lazy { requireNotNull(intent.getStringExtra(EXTRA_ASSET_ID)) }

    /**
     * Assigned only inside the onCreate coroutine once the asset is found; openNavigation checks
     * isInitialized before using it.
     */
    private lateinit var asset: Asset
    /**
     * Chosen by EbookReaderHelper for the asset in that same coroutine; onDestroy checks
     * isInitialized before closing it.
     */
    private lateinit var ebookReader: EbookReader
    private lateinit var brightnessController: BrightnessController
    private lateinit var topBar: View
    private lateinit var pageLabel: TextView
    private lateinit var bookmarkButton: Button

    /**
     * Null until the first ReaderOptions event or a colour picked in the options popup; passed on
     * to search, navigation and the fonts list.
     */
    private var palette: Palette? = null
    /**
     * Null until a ReaderOptions event arrives; showOptions does nothing while it is null.
     */
    private var configProvider: ReaderConfigurationProvider? = null
    /**
     * Both come from the latest PageChanged event; currentPage is the key under which bookmarks
     * are stored, removed and matched.
     */
    private var currentPage = 0
    private var pageCount = 0
    /**
     * The latest list emitted by listenBookmarks for this asset, checked for the current page by
     * isPageBookmarked.
     */
    private var bookmarks: List<BookmarkItem> = emptyList()
    /**
     * Kept so onDestroy can dismiss the most recently shown popup; each showOptions call replaces
     * it.
     */
    private var optionsPopup: PopupWindow? = null

    /**
     * Shared by navigation and search, and registered as a property initializer because the
     * Activity Result API needs registration before the activity starts. The reader moves only
     * when the result carries a target string and its code is RESULT_OK. The takeIf ignores its
     * string argument and tests the outer result's code, so a cancelled screen or one with no
     * target does nothing.
     */
    private val targetLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.getStringExtra(NavigationSectionItemsFragment.resultTargetKey)
            ?.takeIf { _ -> it.resultCode == Activity.RESULT_OK }
            ?.let { target -> ebookReader.navigateTo(target) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component.inject(this)
        setContentView(R.layout.activity_reader)

        topBar = findViewById(R.id.reader_top_bar)
        pageLabel = findViewById(R.id.reader_page)
        bookmarkButton = findViewById(R.id.reader_bookmark)
        val readerView = findViewById<FrameLayout>(R.id.reader_view)
        brightnessController = BrightnessController(this)
        // Assigning the value to itself runs the property's setter with the current value, so
        // whatever that setter applies happens once when the screen opens.
        brightnessController.value = brightnessController.value

        findViewById<View>(R.id.reader_close).setOnClickListener { finish() }
        findViewById<View>(R.id.reader_contents).setOnClickListener { openNavigation() }
        // Toggles the bookmark: on a bookmarked page the reader is asked to remove it, on any
        // other page to add one. The outcome comes back as a BookmarkState event.
        bookmarkButton.setOnClickListener { ebookReader.bookmarkCurrentPage(!isPageBookmarked()) }
        findViewById<View>(R.id.reader_highlight).setOnClickListener {
            lifecycleScope.launch { ebookReader.highlight() }
        }
        findViewById<View>(R.id.reader_search).setOnClickListener {
            targetLauncher.launch(BookSearchActivity.intent(this, assetId, palette))
        }
        findViewById<View>(R.id.reader_options).setOnClickListener { showOptions(it) }

        // The steps run in order, each needing the one before: the asset picks the reader, the
        // reader loads with the passphrase and position, and only a loaded book is observed and
        // given highlights.
        lifecycleScope.launch {
            val asset = contentRepository.getAsset(assetId)
            // No asset for the id ends the screen with the load error toast.
            if (asset == null) {
                showError(getString(R.string.ebook_load_error_message))
                return@launch
            }
            this@ReaderActivity.asset = asset
            ebookReader = EbookReaderHelper.readerFor(asset)
            // with no network the downloaded book opens without its passphrase (one not protected needs none)
            val passphrase = runCatching { jalberenApi.fetchEbookPassphrase(assetId, userProvider.userId) }
                .getOrElse {
                    // An IOException, such as no network, goes on with the Passphrase built here.
                    // Any other failure shows its message and finishes the screen without loading.
                    if (it is IOException) return@getOrElse Passphrase("", null, "")
                    showError(it.message ?: getString(R.string.ebook_load_error_message))
                    return@launch
                }
            // A failed history read and a missing history item both give a null position, which is
            // passed to loadBook as is.
            val position = runCatching { historyRepository.getHistoryItem(asset.id)?.readerPosition }.getOrNull()
            ebookReader.loadBook(asset, readerView, position, passphrase)
            // observed once the book is open: the reader's last event is then this book's
            ebookReader.events.observe(this@ReaderActivity) { onReaderEvent(it) }
            // Runs as a child coroutine, so collecting the bookmark flow, which suspends while the
            // flow is open, does not hold back the highlight step. It is cancelled with
            // lifecycleScope. Each emission replaces bookmarks and refreshes the button label.
            launch {
                markingsRepository.listenBookmarks(asset.id).collect {
                    bookmarks = it
                    updateBookmarkButton()
                }
            }
            // Failures in reading or applying the stored highlights are dropped, and the book
            // stays open without them.
            runCatching { ebookReader.applyHighlights(annotations()) }
        }
    }

    /**
     * The popup is dismissed on every destroy, including a configuration change. Brightness is
     * reset and the book closed only when the activity is finishing. The book is closed only if
     * the reader was ever chosen, since an early error finishes the screen before that.
     */
    override fun onDestroy() {
        optionsPopup?.dismiss()
        if (isFinishing) {
            brightnessController.reset()
            if (::ebookReader.isInitialized) ebookReader.closeBook()
        }
        super.onDestroy()
    }

    /**
     * Runs on the main thread through the LiveData observer; repository writes are moved into
     * lifecycleScope coroutines. Event kinds not listed are ignored.
     */
    private fun onReaderEvent(event: Event) {
        when (event) {
            is Event.ReaderOptions -> {
                palette = event.palette
                configProvider = event.configProvider
                applyPalette(event.palette)
            }
            is Event.PageChanged -> {
                currentPage = event.currentPage
                pageCount = event.pageCount
                pageLabel.text = getString(R.string.ebook_reader_page, event.currentPage, event.pageCount)
                updateBookmarkButton()
            }
            is Event.BookmarkState -> lifecycleScope.launch {
                if (event.enabled) {
                    event.locator?.let {
                        markingsRepository.addBookmark(BookmarkItem(asset.id, it, currentPage, progressPercent(), Date()))
                    }
                } else {
                    markingsRepository.removeBookmark(asset.id, currentPage)
                }
            }
            is Event.HighlightState -> lifecycleScope.launch {
                val id = event.id ?: return@launch
                val locator = event.locator ?: return@launch
                if (event.enabled) {
                    markingsRepository.addAnnotation(
                        AnnotationItem(asset.id, "yellow", id, locator, "", currentPage, progressPercent(), Date(), false)
                    )
                } else {
                    markingsRepository.removeAnnotation(asset.id, id)
                }
                ebookReader.applyHighlights(annotations())
            }
            // Flips the top bar between shown and hidden, whichever state it is in.
            Event.ToggleInteraction -> topBar.visibility =
                if (topBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            is Event.ExternalLinkClicked -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url)))
            is Event.Error -> showError(event.message)
            else -> Unit
        }
    }

    /**
     * Returns a fraction of the book, not a 0 to 100 value: page 25 of 200 gives 0.125. Zero
     * pages, before any PageChanged event, gives 0.
     */
    private fun progressPercent(): Float = if (pageCount == 0) 0f else currentPage.toFloat() / pageCount

    /**
     * A bookmark's progress holds the page number it was saved on, so it is matched against
     * currentPage.
     */
    private fun isPageBookmarked(): Boolean = bookmarks.any { it.progress == currentPage }

    private fun updateBookmarkButton() {
        bookmarkButton.setText(if (isPageBookmarked()) R.string.ebook_reader_bookmark_remove else R.string.ebook_reader_bookmark)
    }

    /**
     * A null palette changes nothing, so colours already set stay. Only the root background and
     * the page label are coloured here.
     */
    private fun applyPalette(palette: Palette?) {
        val root = findViewById<ViewGroup>(R.id.reader_root)
        palette?.let {
            root.setBackgroundColor(it.background)
            pageLabel.setTextColor(it.foreground)
        }
    }

    /**
     * Every error ends the screen; an empty message falls back to the generic load error text.
     */
    private fun showError(message: String) {
        Toast.makeText(this, message.ifEmpty { getString(R.string.ebook_load_error_message) }, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Builds the reader's highlight list from the stored annotations. The page number serves both
     * as progress and, as text, as its label; the quoted text comes from the locator.
     */
    private suspend fun annotations(): List<EbookAnnotation> =
        markingsRepository.getAnnotations(asset.id).map {
            EbookAnnotation(it.id, it.locator, highlightText(it.locator), it.progress, it.progress.toString(), format(it.timestamp), it.note)
        }

    /** The highlighted text kept in the locator (its text.highlight). */
    private fun highlightText(locator: String): String =
        runCatching { JSONObject(locator).optJSONObject("text")?.optString("highlight") }.getOrNull().orEmpty()

    /**
     * Medium date style in the device's default locale.
     */
    private fun format(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)

    /**
     * Does nothing until the asset is loaded. Bookmarks are read fresh, sorted by page and titled
     * with their page number. They are handed with the highlights to the reader, whose navigation
     * data opens NavigationActivity; a chosen target returns through targetLauncher.
     */
    private fun openNavigation() {
        if (!::asset.isInitialized) return
        lifecycleScope.launch {
            val bookmarks = markingsRepository.getBookmarks(asset.id).sortedBy { it.progress }.map {
                EbookBookmark(getString(R.string.ebook_reader_page_title, it.progress), it.locator, it.progress, it.progress.toString(), format(it.timestamp))
            }
            val data = ebookReader.getNavigationData(bookmarks, annotations()) as NavigationDataResult.NavigationData
            targetLauncher.launch(NavigationActivity.intent(this@ReaderActivity, data, palette))
        }
    }

    /**
     * Needs the options from a ReaderOptions event and returns until one has arrived. The font
     * size and line height buttons call the reader directly. A picked palette is stored, applied
     * to the screen and applied to the popup's own colours.
     */
    private fun showOptions(anchor: View) {
        val options = configProvider ?: return
        val binding = PopupReaderOptionsBinding.inflate(layoutInflater)
        binding.setup(
            options,
            brightnessController,
            ebookReader::increaseFontSize,
            ebookReader::decreaseFontSize,
            ebookReader::increaseLineHeight,
            ebookReader::decreaseLineHeight
        ) {
            palette = it
            applyPalette(it)
            binding.updateColors(it.foreground, it.background)
        }
        // Colours the new popup with the current palette before anything is picked.
        palette?.let { binding.updateColors(it.foreground, it.background) }
        binding.chosenFont.setImageResource(FontsAdapter.getImageForFont(options.config.selectedFont))
        binding.fontsItem.setOnClickListener { showFonts(options, binding) }
        // Focusable, so the popup takes input while it is open; kept in optionsPopup for
        // onDestroy.
        optionsPopup = PopupWindow(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            showAsDropDown(anchor)
        }
    }

    /**
     * The dialog is lateinit so the adapter's click callback can dismiss it; the callback runs
     * only after a click, by which time the dialog is assigned. A pick changes the reader's font
     * and the popup's font icon.
     */
    private fun showFonts(options: ReaderConfigurationProvider, binding: PopupReaderOptionsBinding) {
        lateinit var dialog: AlertDialog
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ReaderActivity)
            adapter = FontsAdapter(ebookReader.supportedFonts, palette, options.config.selectedFont) {
                ebookReader.changeFont(it)
                binding.chosenFont.setImageResource(FontsAdapter.getImageForFont(it))
                dialog.dismiss()
            }
        }
        dialog = AlertDialog.Builder(this).setTitle(R.string.ebook_options_font).setView(list).create()
        dialog.show()
    }
}
