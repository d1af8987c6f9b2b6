package com.jalberen.android.player.player

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.download.awaitInRealTime
import com.jalberen.android.player.download.forgetLibrarySingletons
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.ManagerConfig
import com.jalberen.android.player.model.PlayerInfo
import com.jalberen.android.prototype.net.JalberenApi
import com.jalberen.android.prototype.net.PlayerMetaListener
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.util.CoroutineUtils
import com.jalberen.android.stub.backend.Backend
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import splitties.init.injectAsAppCtx
import retrofit2.converter.gson.GsonConverterFactory

/** A player manager over the app's meta listener, talking to the backend stand-in. */
class PlayerFixture {
    val context: Context = ApplicationProvider.getApplicationContext()
    val backend: Backend = Backend.start(0)
    private val api: JalberenApi = Retrofit.Builder()
        .baseUrl(backend.baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(JalberenApi::class.java)
    /** A manager as the app makes one at its start. */
    fun newManager() = JalberenPlayerManager(
        context,
        ManagerConfig("test"),
        PlayerMetaListener(context, api, "session-1", CoroutineUtils(), QueueSnapshotHelper(context)) {
            AuthUser("user-1", null, null)
        }
    )

    init {
        // a previous test's downloads stay in the static download registry otherwise
        context.injectAsAppCtx()
        forgetLibrarySingletons()
    }

    val manager = newManager()

    /** The player state after the posted updates are delivered. */
    val info: PlayerInfo
        get() {
            shadowOf(Looper.getMainLooper()).idle()
            return manager.playerInfo.value!!
        }

    /** The first audio asset of the track, with its track set. */
    fun audioOf(trackId: String): Asset = runBlocking { api.fetchTrackAsync(trackId) }
        .let { track -> track.assets.first { it.isAudio() }.also { it.track = track } }

    /** Runs the main looper (and so the clock, no faster than real time) until [done], for at most 10 s. */
    fun waitUntil(done: () -> Boolean) = awaitInRealTime(state = { manager.playerInfo.value }) { done().takeIf { it } }

    fun close() {
        manager.setQueue(emptyList())
        backend.stop()
    }
}
