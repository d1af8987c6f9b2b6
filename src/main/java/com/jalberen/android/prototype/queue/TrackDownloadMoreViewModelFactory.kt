/*
 * Builds TrackDownloadMoreViewModel from the injected player manager and app database whenever
 * ViewModelProvider asks for it.
 */
package com.jalberen.android.prototype.queue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.player.player.JalberenPlayerManager
import com.jalberen.android.prototype.room.AppDatabase
import javax.inject.Inject

class TrackDownloadMoreViewModelFactory @Inject constructor(
    private val playerManager: JalberenPlayerManager,
    private val database: AppDatabase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts TrackDownloadMoreViewModel or any of its supertypes; every other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(TrackDownloadMoreViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TrackDownloadMoreViewModel(playerManager, database) as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}
