/*
 * Stores and reads an asset's bookmarks and annotations under the signed-in user's markings
 * document in Firestore. One-off reads fetch a whole subcollection and map each document, and the
 * progress overloads filter that list in memory. Only listenBookmarks checks UserProvider and
 * returns an empty flow when there is no user; the suspend calls build their paths from whatever
 * user id is set.
 */
package com.jalberen.android.data.repos

import com.jalberen.android.data.FirestoreKeys.ANNOTATIONS
import com.jalberen.android.data.FirestoreKeys.BOOKMARKS
import com.jalberen.android.data.FirestoreKeys.MARKINGS
import com.jalberen.android.data.FirestoreKeys.USERS
import com.jalberen.android.data.model.AnnotationEntity
import com.jalberen.android.data.model.BookmarkEntity
import com.jalberen.android.domain.UserProvider
import com.jalberen.android.domain.model.AnnotationItem
import com.jalberen.android.domain.model.BookmarkItem
import com.jalberen.android.domain.repos.IMarkingsRepository
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.firestore.ktx.snapshots
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * An asset's markings in users/{uid}/jalberen_markings/{assetId}: bookmarks by their progress
 * (one per progress), annotations by their id.
 */
class MarkingsRepository(private val userProvider: UserProvider) : IMarkingsRepository {

    /**
     * The asset id becomes the document id in decimal, so 1234 becomes "1234".
     */
    private fun getMarkings(assetId: Long) = Firebase.firestore.collection(USERS).document(userProvider.userId)
        .collection(MARKINGS).document(assetId.toString())

    /**
     * Filters on the stored progress field. With bookmarks at 10 and 25, asking for progress 25
     * gives one item; with no match the list is empty.
     */
    override suspend fun getBookmarks(assetId: Long, progress: Int): List<BookmarkItem> =
        getBookmarks(assetId).filter { it.progress == progress }

    override suspend fun getBookmarks(assetId: Long): List<BookmarkItem> =
        getMarkings(assetId).collection(BOOKMARKS).get().await().map { it.toObject<BookmarkEntity>().map() }

    /**
     * Annotations are keyed by id, not by progress, so several can match one progress.
     */
    override suspend fun getAnnotations(assetId: Long, progress: Int): List<AnnotationItem> =
        getAnnotations(assetId).filter { it.progress == progress }

    override suspend fun getAnnotations(assetId: Long): List<AnnotationItem> =
        getMarkings(assetId).collection(ANNOTATIONS).get().await().map { it.toObject<AnnotationEntity>().map() }

    override fun listenBookmarks(assetId: Long): Flow<List<BookmarkItem>> {
        if (!userProvider.isInit()) return emptyFlow()
        return getMarkings(assetId).collection(BOOKMARKS).snapshots()
            .map { qs -> qs.map { it.toObject<BookmarkEntity>().map() } }
    }

    /**
     * Returns null when no annotation document has that id.
     */
    override suspend fun getAnnotation(assetId: Long, id: String): AnnotationItem? =
        getMarkings(assetId).collection(ANNOTATIONS).document(id).get().await().toObject<AnnotationEntity>()?.map()

    override suspend fun removeBookmark(assetId: Long, progress: Int) {
        // Deletes the bookmark that addBookmark stored under this progress. Firestore treats
        // deleting a missing document as success.
        getMarkings(assetId).collection(BOOKMARKS).document(progress.toString()).delete().await()
    }

    override suspend fun removeAnnotation(assetId: Long, id: String) {
        getMarkings(assetId).collection(ANNOTATIONS).document(id).delete().await()
    }

    override suspend fun addBookmark(item: BookmarkItem) {
        // Keyed by progress, so a second bookmark at the same progress replaces the first.
        getMarkings(item.assetId).collection(BOOKMARKS).document(item.progress.toString())
            .set(BookmarkEntity.from(item)).await()
    }

    override suspend fun addAnnotation(item: AnnotationItem) {
        getMarkings(item.assetId).collection(ANNOTATIONS).document(item.id)
            .set(AnnotationEntity.from(item)).await()
    }
}
