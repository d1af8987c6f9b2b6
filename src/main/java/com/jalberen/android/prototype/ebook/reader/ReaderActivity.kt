package com.jalberen.android.prototype.ebook.reader

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The ebook reader screen, opened by LoadBookActivity once the book is prepared. Its pages,
 * navigation and options are the reader's own job; here it is only the screen that opens.
 */
class ReaderActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_ASSET_ID = "assetId"

        fun startIntent(context: Context, assetId: String): Intent =
            Intent(context, ReaderActivity::class.java).putExtra(EXTRA_ASSET_ID, assetId)
    }
}
