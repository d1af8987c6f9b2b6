/*
 * Opened by ReaderActivity with the asset id and palette, it looks up the asset again and asks
 * EbookReaderHelper for a reader, which stays null until that lookup finishes. Submitting a query
 * runs the reader's search in lifecycleScope and hands the matches to a NavigationItemAdapter in
 * search mode; clearing the text resets the list. showResults keeps exactly one of three views
 * visible: the prompt before any search, the no-results text, or the list.
 */
package com.jalberen.android.prototype.ebook.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalberen.android.player.ebook.EbookReader
import com.jalberen.android.player.ebook.EbookReaderHelper
import com.jalberen.android.player.ebook.Palette
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.databinding.ActivityBookSearchBinding
import com.jalberen.android.prototype.ebook.navigation.NavigationItemAdapter
import com.jalberen.android.prototype.ebook.navigation.NavigationSectionItemsFragment
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Searches the open book's text with its reader; a tapped match ends the screen with the match's
 * reader target (as NavigationActivity does), for ReaderActivity to go there.
 */
class BookSearchActivity : AppCompatActivity() {

    companion object {
        private const val assetIdKey = "assetId"
        private const val paletteKey = "palette"

        /**
         * The palette may be null; Palette goes in as a Parcelable and is read back with
         * getParcelableExtra.
         */
        fun intent(context: Context, assetId: String, palette: Palette?): Intent =
            Intent(context, BookSearchActivity::class.java)
                .putExtra(assetIdKey, assetId)
                .putExtra(paletteKey, palette)
    }

    @Inject
    lateinit var contentRepository: ContentRepository

    private lateinit var binding: ActivityBookSearchBinding
    /**
     * Null until the asset lookup finishes; a submit before then is not handled.
     */
    private var ebookReader: EbookReader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.component.inject(this)
        binding = ActivityBookSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without a palette the layout's own colours stay.
        val palette = intent.getParcelableExtra<Palette>(paletteKey)
        palette?.let {
            binding.root.setBackgroundColor(it.background)
            listOf(binding.title, binding.textView2, binding.textView3).forEach { view -> view.setTextColor(it.foreground) }
        }
        // A picked item returns its target under the same key NavigationActivity uses, so
        // ReaderActivity reads both results alike.
        val adapter = NavigationItemAdapter(
            onItemSelected = {
                setResult(Activity.RESULT_OK, Intent().putExtra(NavigationSectionItemsFragment.resultTargetKey, it))
                finish()
            },
            palette = palette,
            isSearch = true
        )
        binding.navigationItems.layoutManager = LinearLayoutManager(this)
        binding.navigationItems.adapter = adapter
        binding.imageView.setOnClickListener { finish() }
        // Starts in the no-query state.
        showResults(null)

        lifecycleScope.launch {
            // The !! throws if the intent has no asset id. An unknown asset returns quietly and
            // leaves the reader null, so searches never run.
            val asset = contentRepository.getAsset(intent.getStringExtra(assetIdKey)!!) ?: return@launch
            binding.title.text = asset.name
            ebookReader = EbookReaderHelper.readerFor(asset)
        }

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // With no reader, returning false leaves the submit to the SearchView's default
            // handling. Otherwise the search runs in a coroutine and true marks the submit as
            // handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                val reader = ebookReader ?: return false
                lifecycleScope.launch {
                    val result = reader.search(query)
                    // Any result other than Success counts as no matches, so errors show the
                    // no-results text.
                    val items = (result as? EbookReader.SearchResult.Success)?.items.orEmpty()
                    adapter.submitList(items)
                    showResults(items.size)
                }
                return true
            }

            // Only clearing the text acts, returning to the no-query state; typing alone never
            // searches.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    adapter.submitList(emptyList())
                    showResults(null)
                }
                return false
            }
        })
    }

    /** null: no search yet. */
    private fun showResults(count: Int?) {
        binding.noQuery.visibility = if (count == null) View.VISIBLE else View.GONE
        binding.noResults.visibility = if (count == 0) View.VISIBLE else View.GONE
        binding.navigationItems.visibility = if (count != null && count > 0) View.VISIBLE else View.GONE
    }
}
