/*
 * Declares the SQL for the extras table, keyed by trackId for bulk replace, delete and read;
 * deleteAll is the only blocking method.
 */
package com.jalberen.android.prototype.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalberen.android.prototype.room.models.ExtrasDb

@Dao
interface ExtrasDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(extras: List<ExtrasDb>)

    @Query("DELETE FROM extras WHERE trackId = :trackId")
    suspend fun deleteExtrasForTrack(trackId: String)

    /**
     * There is no ORDER BY, so row order is whatever SQLite returns.
     */
    @Query("SELECT * FROM extras WHERE trackId = :trackId")
    suspend fun getExtrasForTrack(trackId: String): List<ExtrasDb>

    @Query("DELETE FROM extras")
    fun deleteAll()
}
