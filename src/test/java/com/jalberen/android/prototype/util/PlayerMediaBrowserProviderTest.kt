/*
 * Tests exercise the app player's media browser tree: root, library, queue, remote and collection
 * nodes, and playing an item by its media id. Children are read with loadChildren, an item is
 * played with onPlayFromMediaId, and the main looper is idled so playerInfo reflects the result.
 * Each test signs in anonymously first, and clearQueue empties the queue after each one.
 */
package com.jalberen.android.prototype.util

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.app.App
import com.google.firebase.auth.FirebaseAuth
import com.jalberen.android.prototype.app.AppBackend
import com.jalberen.android.data.repos.CollectionsRepository
import com.jalberen.android.domain.UserProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerMediaBrowserProviderTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppBackend.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * An empty queue after each test keeps the player from playing on into the next.
     */
    @After
    fun clearQueue() = app.playerManager.setQueue(emptyList())

    @Test
    fun theTreeListsTheTabsAndTheQueueAndPlaysAPickedAssetUnlessItIsPaid() = runBlocking {
        val manager = app.playerManager
        // the app's player offers the app's tree
        val provider = manager.mediaBrowserProvider as PlayerMediaBrowserProvider
        // Before any tabs are set, the root has no children.
        assertEquals(emptyList<Any>(), provider.loadChildren(null, MediaDescription.ID_ROOT))

        FirebaseAuth.getInstance().signInAnonymously()
        idle()
        provider.setMediaDescriptionTabs(listOf(MediaDescription(MediaDescription.ID_QUEUE, "Up next", null)))
        provider.setMediaDescriptionLibraryTabs(listOf(MediaDescription(MediaDescription.ID_HISTORY, "History", null)))
        // The root lists the tabs that were set, then a "Library" node for the library tabs that
        // were set separately.
        assertEquals(listOf("Up next", "Library"), provider.loadChildren(null, MediaDescription.ID_ROOT)!!.map { it.description.title.toString() })
        assertEquals(listOf("History"), provider.loadChildren(null, MediaDescription.ID_LIBRARY)!!.map { it.description.title.toString() })

        val content = App.component.contentRepository()
        val free = content.getTrack("1")!!.assets.first()
        val paid = content.getTrack("9")!!.assets.first()
        // The paid asset goes first and the free one second. Queue media ids are "id_queue/" plus
        // the asset id, in queue order: 113, then 101.
        manager.setQueue(listOf(paid, free))
        idle()
        val items = provider.loadChildren(manager.playerInfo.value, MediaDescription.ID_QUEUE)!!
        assertEquals(listOf("id_queue/113", "id_queue/101"), items.map { it.mediaId })
        // Every queue item, the paid one included, is playable. Entitlement is checked only when
        // an item is picked.
        assertTrue(items.all { it.isPlayable })

        // a paid track needs an entitlement: nothing plays
        provider.onPlayFromMediaId(manager, "id_queue/113", null)
        idle()
        // After the paid pick, isPlayRequested is still false.
        assertEquals(false, manager.playerInfo.value!!.isPlayRequested)

        provider.onPlayFromMediaId(manager, "id_queue/101", null)
        idle()
        assertEquals("101", manager.playerInfo.value!!.currentAsset?.id())
        assertTrue(manager.playerInfo.value!!.isPlayRequested)
    }

    /** Picks [mediaId] from [nodeId]'s children, which are [expected], and checks that it plays. */
    private suspend fun pick(nodeId: String, expected: List<String>, mediaId: String) {
        val provider = app.playerManager.mediaBrowserProvider as PlayerMediaBrowserProvider
        assertEquals(expected, provider.loadChildren(null, nodeId)!!.map { it.mediaId })
        provider.onPlayFromMediaId(app.playerManager, mediaId, null)
        idle()
        // The asset id is the part after '/'. For example, "id_remote/112" must leave asset "112"
        // current.
        assertEquals(mediaId.substringAfter('/'), app.playerManager.playerInfo.value!!.currentAsset?.id())
    }

    @Test
    fun remoteListsTheRemotePagesTracksAndPlaysAPick() = runBlocking {
        FirebaseAuth.getInstance().signInAnonymously()
        idle()
        // The remote node lists these three assets in this order.
        pick(MediaDescription.ID_REMOTE, listOf("id_remote/112", "id_remote/102", "id_remote/106"), "id_remote/112")
    }

    @Test
    fun collectionsListTheItemsOfTheUsersCollectionsAndPlaysAPick() = runBlocking {
        // The collection has to belong to the signed-in user, so the user comes from the sign-in
        // result.
        val user = UserProvider().apply { userId = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid }
        idle()
        val collections = CollectionsRepository(user)
        collections.createCollection("Kitchen radio")
        // The collection is found by its name. single fails if there is more than one with that
        // name.
        collections.addItem(collections.getCollections().first().single { it.name == "Kitchen radio" }.id, 5, 107)
        pick(MediaDescription.ID_COLLECTION, listOf("id_collection/107"), "id_collection/107")
    }
}
