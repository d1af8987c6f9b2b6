/*
 * Declares the SQL for the track_tags table: bulk replace, per-track and full deletes, and a
 * lookup of track ids by tag name.
 */
package com.jalberen.android.prototype.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalberen.android.prototype.room.models.TrackTagsDb

@Dao
interface TagsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tags: List<TrackTagsDb>)

    @Query("DELETE FROM track_tags WHERE trackId = :trackId")
    suspend fun deleteTagsForTrack(trackId: String)

    @Query("DELETE FROM track_tags")
    fun deleteAll()

    /**
     * This method blocks rather than suspends, and returns one trackId for each matching row.
     */
    @Query("SELECT trackId FROM track_tags WHERE name = :name")
    fun getTrackIdsByTagName(name: String): List<String>
}
