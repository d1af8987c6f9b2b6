/*
 * An App Startup initializer that gets the ReadiumReader singleton, registers it with
 * EbookReaderHelper and returns it.
 */
package com.jalberen.android.player.readium.reader

import android.content.Context
import androidx.startup.Initializer
import com.jalberen.android.player.ebook.EbookReaderHelper
import timber.log.Timber

class ReadiumReaderInitializer : Initializer<ReadiumReader> {

    override fun create(context: Context): ReadiumReader {
        val reader = ReadiumReader.getInstance(context)
        Timber.d("Initialized ${ReadiumReaderInitializer::class.java}")
        EbookReaderHelper.addReader(reader)
        return reader
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // An empty list means this initializer waits on no other initializer.
        return mutableListOf()
    }
}
