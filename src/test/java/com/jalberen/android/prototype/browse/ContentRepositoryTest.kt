/*
 * Exercises ContentRepository against a stub backend reached through Retrofit and Gson, with an
 * in-memory Room database kept separate for each test. The repository reads permissions through a
 * lambda over the mutable permissions field, so a test can change what the user may see between
 * two calls. Several tests stop the backend halfway through to check what the repository has
 * stored and returns offline. The last test drives TabViewModel over the same repository, restarts
 * the backend on its old port, and checks that the tab config is fetched again.
 */
package com.jalberen.android.prototype.browse

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.model.BrowseItem
import com.jalberen.android.player.model.ContentType
import com.jalberen.android.player.model.RichPlaylist
import com.jalberen.android.player.model.Tag
import com.jalberen.android.prototype.net.JalberenApi
import com.jalberen.android.prototype.net.JalberenDao
import com.jalberen.android.prototype.room.AppDatabase
import com.jalberen.android.prototype.tabActivity.TabViewModel
import com.jalberen.android.prototype.usecases.GetRemainingPaidListensUseCaseImpl
import com.jalberen.android.shared.data.UserDataRepository
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.stub.backend.Backend
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {

    private lateinit var backend: Backend
    private lateinit var database: AppDatabase
    private lateinit var repository: ContentRepository
    /**
     * The repository reads this through the lambda given in setUp, so assigning it changes the
     * permissions that later calls use.
     */
    private var permissions = ""

    @Before
    fun setUp() {
        backend = Backend.start(0)
        // The same Gson, with the RichPlaylist adapter factory, serves both Retrofit's converter
        // and the repository.
        val gson = GsonBuilder().registerTypeAdapterFactory(RichPlaylist.RichPlaylistTypeAdapterFactory()).create()
        // Retrofit requires a base URL that ends in "/", so one is appended to the backend's URL.
        val api = Retrofit.Builder().baseUrl(backend.baseUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
            .create(JalberenApi::class.java)
        // A fresh in-memory database for each test; tearDown closes it, so nothing stored carries
        // over between tests.
        database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java).build()
        repository = ContentRepository(JalberenDao(api), database, gson) { permissions }
    }

    @After
    fun tearDown() {
        backend.stop()
        database.close()
    }

    @Test
    fun browseRowsComeWithTheirTracksAndHonourPermissions() = runBlocking {
        val rows = repository.getBrowseItems("400").getOrThrow()
        assertEquals(
            listOf(BrowseItem.Type.Playlist, BrowseItem.Type.Tracks, BrowseItem.Type.Playlists,
                BrowseItem.Type.History, BrowseItem.Type.Browse, BrowseItem.Type.Feed),
            rows.map { it.type })
        // The first row's playlist must come with its tracks filled in, in the backend's order.
        val start = rows[0].playlist!!
        assertEquals(listOf("1", "5", "3", "10"), start.tracks.map { it.id })
        // Each asset must point back to the very track object that holds it, not to an equal copy.
        start.tracks.forEach { track -> track.assets.forEach { assertSame(track, it.track) } }

        // With "premium" the fourth row becomes the "Members only" playlist with tracks 6 and 9;
        // they are compared as a set, so their order doesn't matter.
        permissions = "premium"
        val members = repository.getBrowseItems("400").getOrThrow()[3].playlist!!
        assertEquals("Members only", members.name)
        assertEquals(setOf("6", "9"), members.tracks.map { it.id }.toSet())

        // An unknown endpoint gives a failed Result rather than an empty list.
        assertTrue(repository.getBrowseItems("no-such-endpoint").isFailure)
    }

    @Test
    fun aTrackByIdIsKeptForWhenTheBackendIsGone() = runBlocking {
        // The first lookup goes to the backend and stores the track with its assets.
        val track = repository.getTrack("2")!!
        assertEquals("Deep Sleep Story", track.name)
        assertEquals(listOf(102L, 103L), track.assets.map { it.id })

        backend.stop()
        val stored = repository.getTrack("2")!!
        // Once offline, the stored track equals the fetched one except for tags and rating, which
        // come back empty; extras survive the round trip.
        assertEquals(track.copy(tags = emptyList(), rating = ""), stored)
        assertEquals(track.extras, stored.extras)
        // Asset 103, the ebook of track 2, is read from storage with its track link set.
        val ebook = repository.getAsset("103")!!
        assertEquals(ContentType.EBOOK, ebook.contentType)
        assertEquals("2", ebook.track!!.id)
        // Track 1 and asset 101 were never fetched, so offline they are null rather than failures.
        assertNull(repository.getTrack("1"))
        assertNull(repository.getAsset("101"))
    }

    @Test
    fun anAssetNotYetStoredIsLookedUpUnderItsTrack() = runBlocking {
        // Asset 108 was never stored, so the repository has to find it through the backend, under
        // track 5.
        val asset = repository.getAsset("108")!!
        assertEquals(ContentType.VIDEO, asset.contentType)
        assertEquals("5", asset.track!!.id)
    }

    @Test
    fun searchKeepsToTheContentTypeAndPermissions() = runBlocking {
        // Searching "e" keeps only the requested content type: three ebooks with no permissions
        // and five audio tracks, while "premium, staff" adds ebooks 6 and 7.
        assertEquals(listOf("2", "4", "10"), repository.searchTrack("e", ContentType.EBOOK).map { it.id })
        assertEquals(listOf("1", "2", "3", "5", "10"), repository.searchTrack("e", ContentType.AUDIO).map { it.id })
        permissions = "premium, staff"
        assertEquals(listOf("2", "4", "6", "7", "10"), repository.searchTrack("e", ContentType.EBOOK).map { it.id })
        backend.stop()
        // Offline, a search returns an empty list instead of throwing.
        assertEquals(emptyList<Any>(), repository.searchTrack("e", ContentType.EBOOK))
    }

    @Test
    fun aTagsTracksAreFoundByTagNameWhenOffline() = runBlocking {
        val sleep = Tag("Sleep", "sleep")
        // Online the tag's tracks come in the backend's order, 2 then 8.
        assertEquals(listOf("2", "8"), repository.getTracks(sleep).map { it.id })
        backend.stop()
        val stored = repository.getTracks(sleep)
        // Offline the stored tracks are compared as a set, since their stored order isn't
        // asserted.
        assertEquals(setOf("2", "8"), stored.map { it.id }.toSet())
        stored.forEach { track -> track.assets.forEach { assertSame(track, it.track) } }
        // A tag that was never fetched gives an empty list offline.
        assertEquals(emptyList<Any>(), repository.getTracks(Tag("Yoga", "yoga")))
    }

    @Test
    fun tagsAreAllOrTheFollowedOnes() = runBlocking {
        // fetchFollowed = true yields nine tags, a list of slugs yields their tags in the order
        // requested, and an empty slug list succeeds with no tags.
        assertEquals(9, repository.fetchTags(fetchFollowed = true).getOrThrow().size)
        assertEquals(listOf("Yoga", "Kids"), repository.fetchTags(listOf("yoga", "kids")).getOrThrow().map { it.name })
        assertEquals(emptyList<Tag>(), repository.fetchTags(emptyList()).getOrThrow())
    }

    @Test
    fun playlistsOfAnEndpointAreCachedUntilForced() = runBlocking {
        val names = listOf("Start here", "Sleep better", "Read and listen")
        // false means not forced: the first call fetches, and the second is served from the cache
        // after the backend stops, while a forced call (true) has to fetch and fails offline.
        assertEquals(names, repository.getPlaylistTracks("400", emptyMap(), false).getOrThrow().map { it.playlist.name })
        backend.stop()
        assertEquals(names, repository.getPlaylistTracks("400", emptyMap(), false).getOrThrow().map { it.playlist.name })
        assertTrue(repository.getPlaylistTracks("400", emptyMap(), true).isFailure)
    }

    @Test
    fun theTabConfigIsKeptUntilClearedAndRetriedAfterAFailure() = runBlocking {
        val viewModel = TabViewModel(repository, GetRemainingPaidListensUseCaseImpl(UserDataRepository()))
        val tabs = viewModel.fetchTabs()
        assertEquals(listOf(MainTabConfig.Type.BROWSE, MainTabConfig.Type.SEARCH, MainTabConfig.Type.MULTI, MainTabConfig.Type.SETTINGS), tabs.map { it.type })
        // Once fetched, the MULTI tab at index 2 can be read back from the repository with its
        // "Library" label.
        assertEquals("Library", repository.getTab(MainTabConfig.Type.MULTI, 2).label)
        viewModel.refreshFragments()
        // One refresh id per fetched tab in tab order, each ending with the tab's position, e.g.
        // "Subtabs/2" for the MULTI tab labelled "Library".
        assertEquals(listOf("Browse/0", "Search/1", "Subtabs/2", "Settings/3"), viewModel.refreshState.value!!.tabIdsToRefresh)

        // The port is kept so the restarted backend answers at the base URL the Retrofit client
        // was built with.
        val port = backend.port()
        backend.stop()
        // Offline the kept config is returned, after clearData nothing is, and once the backend is
        // back the tabs are fetched again.
        assertEquals(tabs, viewModel.fetchTabs())
        viewModel.clearData()
        assertEquals(emptyList<MainTabConfig>(), viewModel.fetchTabs())
        backend = Backend.start(port)
        assertEquals(tabs, viewModel.fetchTabs())
    }
}
