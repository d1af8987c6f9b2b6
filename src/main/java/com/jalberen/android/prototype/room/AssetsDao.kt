/*
 * Declares the SQL behind each track_assets operation; the four suspend methods run off the
 * caller's thread through Room, while deleteAll blocks the calling thread.
 */
package com.jalberen.android.prototype.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalberen.android.prototype.room.models.AssetDb

@Dao
interface AssetsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(assets: List<AssetDb>)

    @Query("DELETE FROM track_assets WHERE trackId = :trackId")
    suspend fun deleteAssetsForTrack(trackId: String)

    /**
     * Rows come back sorted by the order column, so stored orders 2, 0, 1 return as 0, 1, 2.
     */
    @Query("SELECT * FROM track_assets WHERE trackId = :trackId ORDER BY `order`")
    suspend fun getAssetsForTrack(trackId: String): List<AssetDb>

    @Query("SELECT * FROM track_assets WHERE id = :id")
    suspend fun getAsset(id: Long): AssetDb?

    @Query("DELETE FROM track_assets")
    fun deleteAll()
}
