package com.jalberen.android.download.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AssetToDownloadMappingDao {
  /**
   * Uses Room's default abort strategy, so inserting an assetId that already exists throws instead
   * of replacing the row.
   */
  @Insert
  suspend fun insert(mapping: AssetToDownloadMapping)

  /**
   * Returns null when the asset has no row.
   */
  @Query("SELECT * FROM assetToDownloadMapping WHERE assetId = :assetId")
  suspend fun findByAssetId(assetId: String): AssetToDownloadMapping?

  @Query("SELECT * FROM assetToDownloadMapping WHERE downloadId = :downloadId")
  suspend fun findByDownloadId(downloadId: Long): AssetToDownloadMapping?

  @Query("SELECT * FROM assetToDownloadMapping WHERE downloadId IS NOT NULL")
  suspend fun readAllInProgress(): List<AssetToDownloadMapping>

  @Query("SELECT * FROM assetToDownloadMapping")
  suspend fun readAll(): List<AssetToDownloadMapping>

  @Query("DELETE FROM assetToDownloadMapping")
  suspend fun deleteAll()

  @Query("DELETE FROM assetToDownloadMapping WHERE assetId = :assetId")
  suspend fun deleteByAssetId(assetId: String)
}
