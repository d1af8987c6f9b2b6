/*
 * Draws the player queue as a Compose screen inside a ViewComposeBinding. It observes
 * JalberenPlayerManager.playerInfo and rebuilds the list on each change. An empty queue shows
 * EmptyView; otherwise the screen shows a header and the items from the current index on. Taps go
 * through one AssetActionsListener: a row tap jumps the player to that asset, and More opens the
 * QueueMore route with the asset's queue position. The floating button empties the queue with
 * setQueue.
 */
package com.jalberen.android.prototype.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.databinding.ViewComposeBinding
import com.jalberen.android.prototype.navigation.NavRoute
import com.jalberen.android.prototype.queue.QueueMoreArgs
import com.jalberen.android.prototype.util.ktx.tabModel
import com.jalberen.android.prototype.util.ktx.topBarAction
import com.jalberen.android.ui.atoms.MainConfigTopBar
import com.jalberen.android.ui.components.AssetListItem
import com.jalberen.android.ui.layout.EmptyView
import com.jalberen.android.ui.listeners.AssetActionsListener
import com.jalberen.android.ui.model.AssetUIModel
import com.jalberen.android.ui.theme.AppTheme
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The player's queue: the current item under its header, then the others; a tap plays the item,
 * the button clears the queue.
 */
class QueueComposeFragment : Fragment() {

    @Inject
    lateinit var playerManager: JalberenPlayerManager

    /**
     * The binding is held only between onCreateView and onDestroyView, so the view is not kept
     * after it is destroyed.
     */
    private var binding: ViewComposeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated reads playerManager.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewComposeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listener = object : AssetActionsListener {
            override fun onClickAsset(data: AssetUIModel) = playerManager.jumpToQueueAsset(data.asset.id(), 0)

            override fun onClickMore(data: AssetUIModel) {
                val info = playerManager.playerInfo.value ?: return
                // indexOfFirst gives -1 when the asset is no longer in the queue, and that
                // position is sent unchanged.
                val position = info.queue.indexOfFirst { it.id() == data.asset.id() }
                val navController = findNavController()
                // findNode must find the QueueMore route in the graph, or the !! throws.
                navController.navigate(
                    navController.graph.findNode(NavRoute.QueueMore.name)!!.id,
                    bundleOf("queueMore" to QueueMoreArgs(data.asset.id(), position, position == info.queueIndex, data.track.id))
                )
            }
        }
        binding?.root?.setContent {
            AppTheme {
                // PlayerInfo() is used until the LiveData holds a value.
                val info by playerManager.playerInfo.observeAsState(PlayerInfo())
                // This copy is taken on each recomposition, so the list below does not read from
                // the live queue object.
                val queue = info.queue.toList()
                Scaffold(
                    topBar = { tabModel?.let { MainConfigTopBar(it, { action -> topBarAction(action) }) } },
                    floatingActionButton = {
                        if (queue.isNotEmpty()) {
                            // The button shows only when the queue has items, and it replaces the
                            // queue with an empty list.
                            FloatingActionButton(onClick = { playerManager.setQueue(emptyList()) }) {
                                ComposableSingletonsQueueComposeFragmentKt.clearQueueIcon()
                            }
                        }
                    },
                ) { padding ->
                    if (queue.isEmpty()) {
                        EmptyView(
                            modifier = Modifier.fillMaxSize().padding(padding),
                            titleRes = R.string.library_empty_heading_queue,
                            subtitleRes = R.string.library_empty_message_queue,
                        )
                    } else {
                        // queueIndex is clamped into range: with 3 items, an index of 5 becomes 2
                        // and an index of -1 becomes 0.
                        val current = info.queueIndex.coerceIn(0, queue.size - 1)
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(padding),
                            contentPadding = PaddingValues(bottom = 80.dp),
                        ) {
                            item(content = ComposableSingletonsQueueComposeFragmentKt.currentQueueHeader)
                            // Items before the current one are not listed: with 5 items and
                            // current at 2, the list shows items 2, 3 and 4. An asset without a
                            // track is skipped.
                            itemsIndexed(queue.drop(current)) { _, asset ->
                                val track = asset.track ?: return@itemsIndexed
                                // The UI model is built twice, once for display and again on
                                // click, from the same asset and info.
                                AssetListItem(
                                    model = asset.toUIModel(track, info, emptyList()),
                                    showContentTypeIcon = true,
                                    onClick = { listener.onClickAsset(asset.toUIModel(track, info, emptyList())) },
                                    listener = listener,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is cleared to release the destroyed
        // view.
        binding = null
    }
}
