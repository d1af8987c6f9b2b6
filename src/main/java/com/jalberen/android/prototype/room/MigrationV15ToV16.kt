/*
 * Rebuilds the `tracks` table on the 15 to 16 upgrade: the old table and all its rows are dropped,
 * then an empty table with the current column set is created.
 */
package com.jalberen.android.prototype.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

@Suppress("ClassName")
class MigrationV15ToV16 : Migration(15, 16) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Timber.d("🪲 migrate $startVersion -> $endVersion")

        // remove the old table
        database.execSQL("DROP TABLE IF EXISTS tracks")

        // The drop above means this create always runs; `isPaid` defaults to 1 for rows inserted
        // without it, and the share and media columns stay nullable.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `tracks` (
                    `id` TEXT NOT NULL, 
                    `uri` TEXT NOT NULL, 
                    `name` TEXT NOT NULL, 
                    `description` TEXT NOT NULL, 
                    `shareUrl` TEXT, 
                    `share` TEXT,
                    `thumbnail` TEXT NOT NULL, 
                    `tallThumbnail` TEXT NOT NULL,
                    `banner` TEXT, 
                    `creatorThumbnail` TEXT, 
                    `videoSnippet` TEXT, 
                    `creator` TEXT NOT NULL, 
                    `created` TEXT NOT NULL, 
                    `isPaid` INTEGER NOT NULL DEFAULT 1, 
                    PRIMARY KEY(`id`)
                )"""
        )
    }
}
