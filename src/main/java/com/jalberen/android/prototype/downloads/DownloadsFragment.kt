/*
 * Lists the downloads from AssetDownloadHelper, each with its asset resolved through
 * ContentRepository for the title and state text. onCreate injects the two fields, and
 * onViewCreated wires the list and three observers that each call load. load cancels any running
 * load, fetches, sorts and resolves in the view's coroutine scope, then hands the rows to the
 * adapter, which redraws everything. A row's more button opens TrackDownloadMoreFragment for that
 * download's asset and track.
 */
package com.jalberen.android.prototype.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalberen.android.player.download.AssetDownloadHelper
import com.jalberen.android.player.model.Asset
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.prototype.queue.ActiveDownloadRefreshLiveData
import com.jalberen.android.prototype.queue.DownloadMoreArgs
import com.jalberen.android.prototype.queue.TrackDownloadMoreFragment
import com.jalberen.android.prototype.util.ProgressDrawable
import com.jalberen.android.ui.rules.AssetDownloadStrings
import com.jalberen.android.ui.rules.rules
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The downloads tab: every download the downloaders hold (downloaded and downloading), newest
 * first, with its state and progress; "more" opens the download's sheet. The list loads again on
 * each download change and when ActiveDownloadRefreshLiveData asks.
 */
class DownloadsFragment : Fragment() {

    /**
     * Filled by App.component.inject in onCreate, so it must not be read before onCreate runs.
     */
    @Inject
    lateinit var contentRepository: ContentRepository

    @Inject
    lateinit var activeDownloadRefreshLiveData: ActiveDownloadRefreshLiveData

    /**
     * asset is null when the repository has nothing for the download's assetId, and the row then
     * falls back to raw download data.
     */
    private class Item(val download: AssetDownloadHelper.AssetDownload, val asset: Asset?)

    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Injection runs here, before onViewCreated starts the first load that reads
         * contentRepository.
         */
        App.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.downloads_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.downloads_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DownloadsFragment.adapter
        }
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. A
        // LiveData that already holds a value delivers it on observe, so several loads can start
        // at once, and load's cancel keeps only the last one.
        AssetDownloadHelper.downloadChanged.observe(viewLifecycleOwner) { load() }
        AssetDownloadHelper.downloadRemoved.observe(viewLifecycleOwner) { load() }
        activeDownloadRefreshLiveData.observe(viewLifecycleOwner) { load() }
        load()
    }

    private var loadJob: Job? = null

    /** Ends the load before: an older one must not finish last. */
    private fun load() {
        loadJob?.cancel()
        // The job runs in the view's lifecycle scope, so destroying the view cancels it.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // Assets are fetched one by one inside map. For example, three downloads with
            // timestamps 5, 9 and 7 come out in the order 9, 7, 5.
            val items = AssetDownloadHelper.getDownloadedAssets()
                .sortedByDescending { it.timestamp }
                .map { Item(it, contentRepository.getAsset(it.assetId)) }
            // getAsset may return after it was cancelled
            ensureActive()
            adapter.items = items
            // The empty notice shows only when no download exists at all.
            view?.findViewById<View>(R.id.downloads_empty)?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun openMore(item: Item) {
        // No sheet opens when the asset is unknown or has no track.
        val trackId = item.asset?.track?.id ?: return
        TrackDownloadMoreFragment().apply {
            // The same "downloadMore" string is used as the argument key and as the fragment tag.
            arguments = Bundle().apply { putParcelable("downloadMore", DownloadMoreArgs(item.download.assetId, trackId)) }
        }.show(childFragmentManager, "downloadMore")
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        var items: List<Item> = emptyList()
            set(value) {
                field = value
                // Every row is rebound on each load.
                notifyDataSetChanged()
            }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.download_title)
            val state: TextView = view.findViewById(R.id.download_state)
            val progress: View = view.findViewById(R.id.download_progress)
            val more: View = view.findViewById(R.id.download_more)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.downloads_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val download = item.download
            // The title prefers the track name, then the asset name, and uses the bare assetId
            // only when the asset is unknown.
            holder.title.text = item.asset?.let { it.track?.name ?: it.name } ?: download.assetId
            // Without an asset the raw enum name of the state is shown.
            holder.state.text = item.asset?.let { download.rules.text(AssetDownloadStrings.Text(it)) } ?: download.state.name
            // Each bind builds a new drawable, so a recycled row never keeps an old progress
            // value.
            holder.progress.background = ProgressDrawable().apply {
                init(
                    ContextCompat.getColor(holder.itemView.context, R.color.download_more_separator_color),
                    ContextCompat.getColor(holder.itemView.context, R.color.reader_primary_color)
                )
                // COMPLETED always draws full. Otherwise, for example, 42.5 percent gives 0.425,
                // and a null percentage draws 0.
                progress(if (download.state == AssetDownloadHelper.State.COMPLETED) 1f else (download.percentDownloaded ?: 0f) / 100f)
            }
            holder.more.setOnClickListener { openMore(item) }
        }
    }
}
