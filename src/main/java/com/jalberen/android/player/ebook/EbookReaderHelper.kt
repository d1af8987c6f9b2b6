/*
 * Keeps the registered readers, chooses one per asset by download type, and forwards reader events
 * to the StateHolder. addReader subscribes one shared observer to each reader's events.
 * prepareBook records the current ebook and reports its page count before returning the reader, so
 * page events can be tied to that asset.
 */
package com.jalberen.android.player.ebook

import androidx.lifecycle.Observer

import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.player.StateHolder

import timber.log.Timber

object EbookReaderHelper {
    internal var stateHolder: StateHolder? = null
    private var currentEbook: Asset? = null
    private val readers: MutableSet<EbookReader> = mutableSetOf()

    private val observer = Observer<Event> {
        when (it) {
            is Event.PageChanged -> {
                // Throws NullPointerException if a reader posts PageChanged before any prepareBook
                // call.
                val currentEbook = currentEbook!!
                stateHolder?.onEbookStateChanged(
                    asset = currentEbook,
                    pageCount = it.pageCount,
                    currentPage = it.currentPage,
                    serializedReaderPosition = it.serializedReaderPosition
                )
            }
            Event.BookClosed -> {
                stateHolder?.onEbookClosed()
            }
            else -> {}
        }
    }

    fun addReader(reader: EbookReader) {
        readers.add(reader)
        // LiveData requires observeForever to be called on the main thread, and the observer stays
        // attached regardless of any lifecycle.
        reader.events.observeForever(observer)
    }

    fun prepareBook(asset: Asset): EbookReader {
        currentEbook = asset
        // The initial report carries the asset's page count and no current page yet.
        stateHolder?.onEbookStateChanged(asset, asset.pages.toInt(), null)
        return readerFor(asset)
    }

    fun readerFor(asset: Asset): EbookReader {
        // Throws IllegalStateException listing the available types. When several readers share a
        // type, the first one added wins, because mutableSetOf keeps insertion order.
        check(readers.any { it.supportedDownloadType == asset.downloadType }) {
            "No reader found for id: ${asset.id()} with download type: ${asset.downloadType}.\n" +
                    "Available types: ${readers.map { it.supportedDownloadType }}"
        }
        return readers.first { it.supportedDownloadType == asset.downloadType }.also {
            Timber.d("🪲 Reader: ${it::class.java.simpleName} found for downloadType: ${asset.downloadType}")
        }
    }
}
