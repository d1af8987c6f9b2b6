/*
 * Broadcasts AppEvents to the current collectors of events through a shared flow with one spare
 * buffer slot.
 */
package com.jalberen.android.shared.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventBus {
    private val _events = MutableSharedFlow<AppEvent>(
        extraBufferCapacity = 1
    )
    val events = _events.asSharedFlow()

    suspend fun send(event: AppEvent) {
        _events.emit(event)
    }

    fun trySend(event: AppEvent) {
        // tryEmit returns false when that slot is full and a collector is behind, and check then
        // throws IllegalStateException.
        check(_events.tryEmit(event))
    }
}
