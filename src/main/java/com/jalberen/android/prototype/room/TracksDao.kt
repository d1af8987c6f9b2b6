/*
 * Declares the SQL for the tracks table: bulk replace, single and multi-id reads, and a blocking
 * delete of every row.
 */
package com.jalberen.android.prototype.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalberen.android.prototype.room.models.TrackDb

@Dao
interface TracksDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tracks: List<TrackDb>)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM tracks WHERE id = :id")
    suspend fun getTrack(id: String): TrackDb?

    /**
     * Callers keep ids below SQLite's bound-parameter limit (RoomUtil.getPartsArray).
     */
    @Query("SELECT * FROM tracks WHERE id IN (:ids)")
    suspend fun getTracks(ids: List<String>): List<TrackDb>

    @Query("DELETE FROM tracks")
    fun deleteAll()
}
