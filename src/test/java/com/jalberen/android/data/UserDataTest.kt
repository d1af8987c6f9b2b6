/*
 * Checks the user-data repositories end to end under Robolectric. Each test builds a repository
 * over its data source for one fixed user, writes through it, then reads back either from a flow's
 * first emission or from a direct getter. The repositories are built only inside test bodies, so
 * they come after the @Before step has injected the application context.
 */
package com.jalberen.android.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.data.datasources.FavoritesDataSource
import com.jalberen.android.data.datasources.HistoryDataSource
import com.jalberen.android.data.datasources.UserDataSource
import com.jalberen.android.data.repos.CollectionsRepository
import com.jalberen.android.data.repos.FavoritesRepository
import com.jalberen.android.data.repos.HistoryRepository
import com.jalberen.android.data.repos.MarkingsRepository
import com.jalberen.android.data.repos.UserRepository
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.domain.model.HistoryItem
import com.jalberen.android.domain.model.RatingItem
import com.jalberen.android.domain.usecases.ToggleFavoriteUseCase
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class UserDataTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own provider, always with
     * user id "u1".
     */
    private val user = UserProvider().apply { userId = "u1" }

    @Before
    fun setAppCtx() = ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()

    @Test
    fun favouritesAreAddedListedAndRemoved() = runBlocking {
        val favorites = FavoritesRepository(FavoritesDataSource(user))
        val toggleFavorite = ToggleFavoriteUseCase(favorites)
        toggleFavorite(12)
        toggleFavorite(34)
        // The list keeps adding order (12 then 34), and the Int ids come back as Long trackIds.
        assertEquals(listOf(12L, 34L), favorites.getFavorites().first().map { it.trackId })
        // A second toggle of the same id removes it instead of adding a duplicate.
        toggleFavorite(12)
        assertEquals(listOf(34L), favorites.getFavorites().first().map { it.trackId })
    }

    @Test
    fun aHistoryItemIsWrittenReadAndMarkedFinished() = runBlocking {
        val history = HistoryRepository(HistoryDataSource(user))
        val item = HistoryItem(5, 51, 300, 120, 0.4f, null, Date(1_000), false)
        history.addHistoryItem(item)
        // Lookup is by 51, so that argument is the key getHistoryItem matches on.
        assertEquals(item, history.getHistoryItem(51))

        history.setAssetFinished(history.getHistoryItem(51))
        // Comparing against a copy proves that marking finished changes only isFinished, leaving
        // every other field as written.
        assertEquals(item.copy(isFinished = true), history.getHistoryItem(51))
        assertEquals(listOf(item.copy(isFinished = true)), history.getHistoryItems().first())
    }

    @Test
    fun ratingsAndFollowedTagsAreKeptPerUser() = runBlocking {
        val repository = UserRepository(UserDataSource(user))
        // An id with no stored rating reads as a RatingItem with 0 and an empty text, not null.
        assertEquals(RatingItem(7, 0, ""), repository.getRating("7"))
        repository.setUserData("jalberen_reviews", "7", RatingItem(7, 4, "Good"))
        assertEquals(RatingItem(7, 4, "Good"), repository.getRating("7"))

        repository.setUserData("jalberen_followed_tags", listOf("jazz", "news"))
        // The same store holds a typed list under another key, read back with its element type
        // given explicitly.
        assertEquals(listOf("jazz", "news"), repository.getUserData<List<String>>("jalberen_followed_tags").first())
    }

    @Test
    fun bookmarksAreKeptOnePerProgress() = runBlocking {
        val markings = MarkingsRepository(user)
        markings.addBookmark(BookmarkItem(51, "a", 10, 0.1f, Date()))
        markings.addBookmark(BookmarkItem(51, "b", 20, 0.2f, Date()))
        markings.addBookmark(BookmarkItem(51, "c", 20, 0.2f, Date()))
        // "c" has the same progress (20) as "b" and replaces it, so only one bookmark per progress
        // remains.
        assertEquals(listOf("a", "c"), markings.listenBookmarks(51).first().map { it.locator })
        // Passing a progress narrows the result to bookmarks at exactly that progress.
        assertEquals(listOf("c"), markings.getBookmarks(51, 20).map { it.locator })

        // Removal is by progress, so removing 10 drops "a".
        markings.removeBookmark(51, 10)
        assertEquals(listOf("c"), markings.getBookmarks(51).map { it.locator })
    }

    @Test
    fun aCollectionCountsItsItems() = runBlocking {
        val collections = CollectionsRepository(user)
        collections.createCollection("Road trip")
        // single() fails unless exactly one collection exists, so storage must start empty for
        // this user.
        val id = collections.getCollections().first().single().id
        collections.addItem(id, trackId = 5, assetId = 51)
        collections.addItem(id, trackId = 6, assetId = 61)
        val items = collections.getCollectionItems(id).first()
        assertEquals(setOf(51L, 61L), items.map { it.assetId }.toSet())
        assertEquals(2, collections.getCollections().first().single().itemCount)

        // Items are removed by their own id, not by asset id.
        collections.removeItem(id, items.first().id)
        assertEquals(1, collections.getCollections().first().single().itemCount)
        assertTrue(collections.getCollectionItems(id).first().none { it.id == items.first().id })
    }
}
