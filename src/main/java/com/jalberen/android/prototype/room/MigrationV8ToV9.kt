/*
 * Moves bookmarks out of this database on the 8 to 9 upgrade: it reads each bookmark's trackId,
 * passes the list to `migrateToRealm`, then drops `bookmarks`.
 */
package com.jalberen.android.prototype.room

import android.database.Cursor
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

class MigrationV8ToV9(
    val migrateToRealm: (List<String>) -> Unit
) : Migration(8, 9) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Migrate the data if needed
        Timber.d("🪲 migrate $startVersion -> $endVersion")
        // bookmarks
        if (tableExists(database, "bookmarks")) {
            val cursor: Cursor = database.query("SELECT * FROM bookmarks")
            val bookmarks = ArrayList<String>()
            cursor.use {
                while (cursor.moveToNext()) {
                    // `trackId` must be a column, since getColumnIndex gives -1 otherwise.
                    val trackId: String = cursor.getString(cursor.getColumnIndex("trackId"))
                    bookmarks.add(trackId)
                }
            }
            // Runs before the drop below, and receives an empty list when the table has no rows.
            migrateToRealm(bookmarks)
        }
        database.execSQL("DROP TABLE IF EXISTS bookmarks")
    }
}
