/*
 * Replaces the asset table on the 14 to 15 upgrade by dropping `tracks_assets` and creating
 * `track_assets` with AssetDb's columns; no rows are copied.
 */
package com.jalberen.android.prototype.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

@Suppress("ClassName")
class MigrationV14ToV15 : Migration(14, 15) {

    /**
     * Room runs this when it opens a version 14 database and then checks the schema against the
     * entities, so these columns must keep matching AssetDb.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        Timber.d("🪲 migrate $startVersion -> $endVersion")

        // remove the old table
        database.execSQL("DROP TABLE IF EXISTS tracks_assets")

        // IF NOT EXISTS leaves any existing `track_assets` as it is.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `track_assets` (
                    `trackId` TEXT NOT NULL, 
                    `id` INTEGER NOT NULL, 
                    `contentType` TEXT NOT NULL, 
                    `durationMs` INTEGER NOT NULL, 
                    `pages` INTEGER NOT NULL, 
                    `filesizeBytes` INTEGER NOT NULL, 
                    `downloadType` TEXT NOT NULL, 
                    `downloadUrl` TEXT NOT NULL, 
                    `mediaType` TEXT NOT NULL, 
                    `storageMediaType` TEXT NOT NULL,
                    `type` INTEGER NOT NULL, 
                    `name` TEXT NOT NULL, 
                    `order` INTEGER NOT NULL, 
                    `expiryDate` INTEGER,
                    PRIMARY KEY(`id`)
                )"""
        )
    }
}
