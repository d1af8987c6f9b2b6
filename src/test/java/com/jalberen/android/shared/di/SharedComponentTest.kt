/*
 * Builds the Dagger shared component against a Backend started per test instance and stopped after
 * each test. It then reads one playlist through the Retrofit that the component provides. The test
 * shows that the component's converter turns the backend's playlist JSON into a RichPlaylist with
 * its tracks.
 */
package com.jalberen.android.shared.di

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.stub.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.GET
import retrofit2.http.Path

@RunWith(RobolectricTestRunner::class)
class SharedComponentTest {

    private val backend = Backend.start(0)

    /**
     * Declares only the one endpoint this test calls, instead of the app's full API.
     */
    private interface Playlists {
        @GET("/api/playlists/{id}/")
        suspend fun fetchRichPlaylist(@Path("id") id: String): RichPlaylist
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun theSharedRetrofitReadsAPlaylistWithItsTracks() = runBlocking {
        val component = DaggerSharedComponent.builder()
            .sharedModule(SharedModule(ApplicationProvider.getApplicationContext<Context>(), backend.baseUrl()))
            .build()
        // "201" must be a playlist the backend serves; the asserts expect its id back and at least
        // one track.
        val playlist = component.provideRetrofit().create(Playlists::class.java).fetchRichPlaylist("201")
        assertEquals("201", playlist.playlist.id)
        assertTrue(playlist.tracks.isNotEmpty())
    }
}
