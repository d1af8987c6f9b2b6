/*
 * Turns the connectivity service's default-network callbacks into a flow of two states. The state
 * at start comes from the active network info, and after that onAvailable and onLost send
 * Connected and Disconnected. Repeats in a row are dropped. All collectors of one returned flow
 * share a single callback registration, which is removed once the last collector leaves.
 */
package com.jalberen.android.prototype.util

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import splitties.init.appCtx

object NetworkUtils {

    enum class ConnectionState { Connected, Disconnected }

    /**
     * The device's connection state: the current one first, then each change, shared in scope
     * while collected.
     */
    fun connectionStateFlow(scope: CoroutineScope): Flow<ConnectionState> = callbackFlow {
        val manager = appCtx.getSystemService(ConnectivityManager::class.java)
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(ConnectionState.Connected)
            }

            override fun onLost(network: Network) {
                trySend(ConnectionState.Disconnected)
            }
        }
        // Read before registering, from the deprecated activeNetworkInfo; with no active network
        // the state is Disconnected.
        @Suppress("DEPRECATION")
        val connected = manager.activeNetworkInfo?.isConnected == true
        trySend(if (connected) ConnectionState.Connected else ConnectionState.Disconnected)
        manager.registerDefaultNetworkCallback(callback)
        // Keeps the producer open until collection stops, then unregisters the callback so it does
        // not outlive its collectors.
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged().shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)
}
