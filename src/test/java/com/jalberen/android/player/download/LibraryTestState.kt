package com.jalberen.android.player.download

import com.jalberen.android.download.FileDownloader
import com.jalberen.android.download.data.DownloadDatabase
import com.jalberen.android.player.di.DaggerWrapper
import com.jalberen.android.player.readium.reader.ReadiumReader
import com.jalberen.android.player.util.SingletonHolder
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalberen.android.player.model.Asset
import com.jalberen.android.player.model.StreamUrl
import com.jalberen.android.stub.backend.Backend
import android.os.Looper
import java.net.URL
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric gives each test a new application but keeps static state: the download registry, the
 * singletons and the player component still hold the previous test's application. Forget them.
 */
fun forgetLibrarySingletons() {
    fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
    (field(AssetDownloadHelper::class.java, "downloaders").get(null) as MutableSet<*>).clear()
    val instance = field(SingletonHolder::class.java, "instance")
    instance.set(FileDownloader, null)
    instance.set(ReadiumReader, null)
    // dropped, not closed: closing it while the app's start still opens it in the background deadlocks
    field(DownloadDatabase::class.java, "db").set(null, null)
    field(DaggerWrapper::class.java, "built").set(null, null)
    // the download folder stays locked by the cache of the component forgotten above (the app's
    // player manager builds one at its start)
    (field(SimpleCache::class.java, "lockedCacheDirs").get(null) as MutableSet<*>).clear()
}

/** The first asset of a backend track. */
fun Backend.asset(trackId: String): Asset {
    val track = Gson().fromJson(URL("${baseUrl()}/api/tracks/$trackId/").readText(), JsonObject::class.java)
    return Gson().fromJson(track.getAsJsonArray("assets")[0], Asset::class.java)
}

/** What the player's MetaListener asks the backend for: the asset's stream URL. */
fun streamUrl(asset: Asset, mediaType: String): StreamUrl =
    Gson().fromJson(URL("${asset.downloadUrl}?user_id=test-user&media_type=$mediaType").readText(), StreamUrl::class.java)

/** Runs the main looper until value() gives non-null (background work runs meanwhile). */
fun <T> await(timeoutMs: Long = 10_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Runs the main looper until value() gives non-null, for tests that play media: Robolectric's clock
 * moves by the real time passed since the last step, never faster, so that the player's timers keep
 * pace with its loading threads.
 */
fun <T> awaitInRealTime(timeoutMs: Long = 10_000, state: () -> Any? = { null }, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    var last = System.currentTimeMillis()
    while (true) {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
        last = now
        value()?.let { return it }
        check(now < end) { "timed out; state ${state()}" }
        Thread.sleep(5)
    }
}
