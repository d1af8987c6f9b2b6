/*
 * Shows the user's history as assets grouped by day. On each combined emission of history items
 * and player info, it sorts the items newest first and fetches each asset (cached by id in
 * assets). It then drops items whose asset or track is missing and groups the rest under their
 * day's midnight. getHistorySectionTitle turns a group key into its section heading.
 */
package com.jalberen.android.prototype.tabs

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.domain.repos.IHistoryRepository
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.R
import com.jalberen.android.prototype.browse.ContentRepository
import com.jalberen.android.ui.model.AssetUIModel
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * The assets of the user's history, newest first, grouped by the day they were last played.
 */
class HistoryComposeViewModel @Inject constructor(
    private val context: Context,
    private val historyRepository: IHistoryRepository,
    private val contentRepository: ContentRepository,
    private val playerManager: JalberenPlayerManager,
) : ViewModel() {

    sealed interface State {
        data object Loading : State
        data object Empty : State
        data class Content(val assetMap: Map<Date, List<AssetUIModel>>) : State
    }

    /**
     * getOrPut does not keep a null result, so a missing asset is fetched again on every emission.
     */
    private val assets = HashMap<Long, Asset?>()

    val state: StateFlow<State> = combine(
        historyRepository.getHistoryItems(),
        playerManager.playerInfoFlow(),
    ) { history, playerInfo ->
        val models = history.sortedByDescending { it.timestamp }.mapNotNull { item ->
            val asset = assets.getOrPut(item.assetId) { contentRepository.getAsset(item.assetId.toString()) }
            val track = asset?.track ?: return@mapNotNull null
            // Only this one history item is passed to toUIModel, not the whole history list.
            item.timestamp to asset.toUIModel(track, playerInfo, listOf(item))
        }
        // groupBy keeps first-seen order, so the days stay newest first and each day's assets stay
        // newest first.
        if (models.isEmpty()) State.Empty
        else State.Content(models.groupBy({ startOfDay(it.first) }, { it.second }))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State.Loading)

    /**
     * "Today", "Yesterday", else the date.
     */
    fun getHistorySectionTitle(date: Date): String = when {
        DateUtils.isToday(date.time) -> context.getString(R.string.library_history_today)
        // A midnight key for yesterday plus one day falls on today, so it reads as Yesterday; any
        // earlier day falls through to the medium date format of the default locale.
        DateUtils.isToday(date.time + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.library_history_yesterday)
        else -> DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
    }

    /**
     * This uses the default time zone: plays at 09:30 and 18:00 on the same local day get the same
     * midnight key, so they land in one section.
     */
    private fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}
