/*
 * Declares access to an asset's bookmarks and annotations; bookmarks are addressed by asset id and
 * progress, annotations by asset id and a string id.
 */
package com.jalberen.android.domain.repos

import com.jalberen.android.domain.model.AnnotationItem
import com.jalberen.android.domain.model.BookmarkItem
import kotlinx.coroutines.flow.Flow

interface IMarkingsRepository {
    suspend fun getBookmarks(assetId: Long, progress: Int): List<BookmarkItem>
    suspend fun getBookmarks(assetId: Long): List<BookmarkItem>
    suspend fun getAnnotations(assetId: Long, progress: Int): List<AnnotationItem>
    suspend fun getAnnotations(assetId: Long): List<AnnotationItem>
    /**
     * Only bookmarks can be observed as a Flow; every other member is a one-shot suspend call.
     */
    fun listenBookmarks(assetId: Long): Flow<List<BookmarkItem>>
    suspend fun getAnnotation(assetId: Long, id: String): AnnotationItem?
    suspend fun removeBookmark(assetId: Long, progress: Int)
    suspend fun removeAnnotation(assetId: Long, id: String)
    suspend fun addBookmark(item: BookmarkItem)
    suspend fun addAnnotation(item: AnnotationItem)
}
