/*
 * Publishes whether the device has a usable network as a LiveData of Model. initialize stores the
 * context, subscribes to system connectivity changes and then sets the current state once. Every
 * later change, from either source, goes through the overridden setValue, so observers only see
 * real transitions.
 */
package com.jalberen.android.prototype.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import timber.log.Timber

@Deprecated(message = "Use INetworkConnectionManager instead")
class ConnectivityLiveData : MutableLiveData<ConnectivityLiveData.Model>() {

    private lateinit var appContext: Context

    /**
     *  Rejects null values and skips values equal to the current one.
     */
    public override fun setValue(model: Model?) {
        when (model) {
            null -> throw IllegalStateException()
            else -> {
                Timber.i("ConnectivityLiveData.updateLiveData(${model.isConnected})")
                if (model == value) {
                    Timber.i("not setting the value on live-data because it hasn't changed")
                } else {
                    super.setValue(model)
                }
            }
        }
    }

    private var connectivityManager: ConnectivityManager? = null

    /**
     * Call this before anything reads the manager, because appContext is lateinit. The final
     * updateLiveData uses setValue, so this call has to run on the main thread.
     */
    fun initialize(context: Context) {
        appContext = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the default-network callback runs off the main thread, hence postValue.
            // LiveData later hands those values to the overridden setValue, so the null and
            // duplicate checks still apply.
            getConnectivityManager().registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    Timber.i("onAvailable")
                    postValue(Model(isConnected = true))
                }

                override fun onLost(network: Network) {
                    Timber.i("onLost")
                    postValue(Model(isConnected = false))
                }
            })
        } else {
            // Older versions instead re-read the active network on each connectivity broadcast,
            // through receiver.
            ContextCompat.registerReceiver(appContext, receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_EXPORTED);

        }
        updateLiveData()
    }

    private fun updateLiveData() {
        setValue(Model(isDeviceConnected()))
    }

    @Synchronized
    fun getConnectivityManager(): ConnectivityManager {
        if (connectivityManager == null) {
            connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        return connectivityManager!!
    }

    private fun isDeviceConnected(): Boolean {
        val activeNetwork = getConnectivityManager().activeNetworkInfo
        // A null active network counts as offline, and so does one that is present but not both
        // available and connected.
        return activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected
    }

    /**
     * Equality compares only isConnected, which is what lets setValue skip repeated states.
     */
    data class Model(val isConnected: Boolean = false)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateLiveData()
        }
    }
}
