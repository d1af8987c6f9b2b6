/*
 * Room data access for assetToDownloadMapping rows. Inserts overwrite any row with the same
 * assetId. Rows can be looked up by asset id or download id, listed, and deleted.
 * readAllInProgress leaves out rows whose downloadId is null.
 */
package com.jalberen.android.download.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AssetToDownloadMappingDao {
  /**
   * Replaces the row of an assetId that already exists (a finished download rewrites its own row).
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(mapping: AssetToDownloadMapping)

  /**
   * Returns null when no row has this assetId. Because assetId is the primary key, at most one row
   * can match.
   */
  @Query("SELECT * FROM assetToDownloadMapping WHERE assetId = :assetId")
  suspend fun findByAssetId(assetId: String): AssetToDownloadMapping?

  @Query("SELECT * FROM assetToDownloadMapping WHERE downloadId = :downloadId")
  suspend fun findByDownloadId(downloadId: Long): AssetToDownloadMapping?

  @Query("SELECT * FROM assetToDownloadMapping WHERE downloadId IS NOT NULL")
  suspend fun readAllInProgress(): List<AssetToDownloadMapping>

  @Query("SELECT * FROM assetToDownloadMapping")
  suspend fun readAll(): List<AssetToDownloadMapping>

  /**
   * Clears every row, including rows whose downloadId is null.
   */
  @Query("DELETE FROM assetToDownloadMapping")
  suspend fun deleteAll()

  /**
   * Deleting an assetId that has no row leaves the table unchanged.
   */
  @Query("DELETE FROM assetToDownloadMapping WHERE assetId = :assetId")
  suspend fun deleteByAssetId(assetId: String)
}
