/*
 * Defines the contract each ebook engine fulfils: loading a book into a FrameLayout with an
 * optional saved position and a passphrase, navigation, search, text layout settings and
 * highlights. Readers report what happens through the events LiveData. EbookReaderHelper chooses a
 * reader by matching supportedDownloadType against the asset's download type.
 */
package com.jalberen.android.player.ebook

import android.view.ActionMode
import android.widget.FrameLayout

import androidx.lifecycle.LiveData

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.EbookAnnotation
import com.jalberen.android.player.model.EbookBookmark
import com.jalberen.android.player.model.Passphrase

interface EbookReader {
    /**
     * EbookReaderHelper observes this stream forever once the reader is added.
     */
    val events: LiveData<Event>
    /**
     * Must match Asset.downloadType exactly for readerFor to select this reader.
     */
    val supportedDownloadType: String
    val supportedFonts: List<String>

    suspend fun loadBook(
        asset: Asset,
        readerView: FrameLayout,
        serializedReaderPosition: String? = null,
        passphrase: Passphrase,
        actionMode: ActionMode.Callback? = null
    )

    fun closeBook()

    suspend fun getNavigationData(
        bookmarks: List<EbookBookmark>? = null,
        annotations: List<EbookAnnotation>? = null
    ): NavigationDataResult

    /**
     * Error carries no detail; Success holds the matches as navigation items.
     */
    sealed class SearchResult {
        data class Success(val items: List<NavigationItem>) : SearchResult()
        object Error : SearchResult()
    }

    suspend fun search(query: String): SearchResult
    fun navigateTo(target: String)
    fun goToPage(page: Int)
    fun bookmarkCurrentPage(bookmark: Boolean)

    fun decreaseFontSize()
    fun increaseFontSize()
    fun decreaseLineHeight()
    fun increaseLineHeight()
    fun changeFont(font: Int)

    suspend fun highlight()
    suspend fun applyHighlights(highlights: List<EbookAnnotation>)

}
