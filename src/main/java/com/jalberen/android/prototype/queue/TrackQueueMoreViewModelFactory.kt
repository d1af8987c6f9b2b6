/*
 * Builds TrackQueueMoreViewModel from the injected player manager for ViewModelProvider.
 */
package com.jalberen.android.prototype.queue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.player.player.JalberenPlayerManager
import javax.inject.Inject

class TrackQueueMoreViewModelFactory @Inject constructor(
    private val playerManager: JalberenPlayerManager
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for TrackQueueMoreViewModel and its supertypes; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(TrackQueueMoreViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TrackQueueMoreViewModel(playerManager) as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}
