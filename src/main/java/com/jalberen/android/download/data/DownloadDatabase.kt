/*
 * Room database holding the asset-to-download mapping table. It is built on first request from the
 * file named file_downloader and kept in db for later calls.
 */
package com.jalberen.android.download.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import timber.log.Timber

@Database(
    entities = [AssetToDownloadMapping::class],
    version = 1,
    exportSchema = true,
)
abstract class DownloadDatabase : RoomDatabase() {
  abstract fun assetToDownloadMappingDao(): AssetToDownloadMappingDao

  companion object {

    /**
     * Volatile so a database stored on one thread is seen by readers on other threads.
     */
    @Volatile
    private var db: DownloadDatabase? = null

    fun instance(context: Context): DownloadDatabase {
      return db ?: synchronized(this) {
        val newDb = Room.databaseBuilder(
            context,
            DownloadDatabase::class.java,
            "file_downloader"
        ).build().also { db = it }
        Timber.d("initialized database")
        newDb
      }
    }

  }

}
