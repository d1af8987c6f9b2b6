/*
 * Tests three connectivity pieces against Robolectric's shadow ConnectivityManager:
 * ConnectivityLiveData, the NetworkUtils connection-state flow, and the ViewConnectionStatus bar.
 * Network changes are simulated by calling onLost or onAvailable with a shadow network on every
 * callback registered with the manager, and the main looper is run afterwards so posted updates
 * land. The bar test instead sets the LiveData directly and advances simulated time to check when
 * the bar goes away.
 */
package com.jalberen.android.prototype.connection

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.util.NetworkUtils
import com.jalberen.android.prototype.util.NetworkUtils.ConnectionState.Connected
import com.jalberen.android.prototype.util.NetworkUtils.ConnectionState.Disconnected
import java.time.Duration
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val manager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * A shadow network object passed to the registered callbacks in place of a real one.
     */
    private val network = ShadowNetwork.newInstance(1)

    @Before
    fun setAppCtx() = context.injectAsAppCtx()

    @Test
    fun theLiveDataStartsConnectedAndFollowsTheDefaultNetwork() {
        val liveData = ConnectivityLiveData()
        liveData.initialize(context)
        // The value is already connected right after initialize, before any callback has fired.
        assertTrue(liveData.value!!.isConnected)

        shadowOf(manager).networkCallbacks.forEach { it.onLost(network) }
        // The LiveData update is posted, so the looper has to run before the value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(liveData.value!!.isConnected)
    }

    @Test
    fun theConnectionFlowStartsWithTheCurrentStateAndFollowsChanges() = runBlocking {
        // With no active network, the flow's first state is Disconnected.
        shadowOf(manager).setActiveNetworkInfo(null)
        val states = mutableListOf<NetworkUtils.ConnectionState>()
        launch { NetworkUtils.connectionStateFlow(this@runBlocking).collect { states += it } }
        // The flow registers its callback only once collection has started, so this yields until a
        // callback exists.
        while (shadowOf(manager).networkCallbacks.isEmpty()) yield()

        // onAvailable is delivered twice, yet the expected list holds a single Connected, so a
        // repeated state must not be emitted again.
        shadowOf(manager).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onAvailable(network)
        }
        while (states.size < 2) yield()
        // Extra yields give a duplicate emission time to show up before the list is checked.
        repeat(10) { yield() }
        assertEquals(listOf(Disconnected, Connected), states)
        // Cancels the collecting coroutine, because runBlocking would otherwise wait on it
        // forever.
        coroutineContext.cancelChildren()
    }

    @Test
    fun theBarShowsWhileOfflineAndHidesAfterTheDelayOnceBackOnline() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The window is set before observing.
        val bar = ViewConnectionStatus(activity).apply { window = activity.window }
        activity.setContentView(bar)
        val liveData = ConnectivityLiveData()
        bar.observe(activity, activity, liveData)

        liveData.value = ConnectivityLiveData.Model(isConnected = false)
        // Going offline adds exactly one child to the bar, carrying the offline label.
        assertEquals(1, bar.childCount)
        assertEquals("No internet connection", bar.label.text)

        liveData.value = ConnectivityLiveData.Model(isConnected = true)
        // Coming back online changes the label at once, but the child stays.
        assertEquals("Back online", bar.label.text)
        // The child is still there after 1999ms of simulated time and gone after one more, so it
        // is removed exactly 2000ms after coming back online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        assertEquals(1, bar.childCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(0, bar.childCount)
    }
}
