/*
 * Builds a version-14 database by hand under AppDatabase.NAME with the old track tables and a
 * track row, then opens it through AppDatabase.create so the migrations run. The checks then
 * confirm that the old track is gone, that an asset row survives a write and read, and that the
 * file ends at version 16.
 */
package com.jalberen.android.prototype.room

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.player.model.AssetType
import com.jalberen.android.prototype.room.models.AssetDb
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseMigrationTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aVersion14DatabaseIsMigratedTo16AndStartsWithEmptyTrackTables() = runBlocking {
        // Uses the platform SQLite API, not Room, and use closes the file before Room opens it.
        context.openOrCreateDatabase(AppDatabase.NAME, Context.MODE_PRIVATE, null).use { db ->
            db.execSQL("CREATE TABLE tracks_assets (trackId TEXT NOT NULL, id INTEGER NOT NULL PRIMARY KEY)")
            db.execSQL("INSERT INTO tracks_assets VALUES ('1', 101)")
            db.execSQL("CREATE TABLE tracks (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL)")
            db.execSQL("INSERT INTO tracks VALUES ('1', 'old')")
            db.execSQL("CREATE TABLE extras (trackId TEXT NOT NULL, id TEXT NOT NULL, type TEXT, value TEXT NOT NULL, uri TEXT NOT NULL, PRIMARY KEY(id))")
            db.execSQL("CREATE TABLE track_tags (trackId TEXT NOT NULL, slug TEXT NOT NULL, name TEXT NOT NULL, PRIMARY KEY(trackId, slug))")
            // The stored version is what makes the migrations start from 14.
            db.version = 14
        }

        val database = AppDatabase.create(context) { }
        try {
            // Track "1" was inserted before migrating, so null shows the track tables start empty.
            assertNull(database.tracksDao().getTrack("1"))
            val asset = AssetDb("1", 101, "audio", 2000, 0, 10, "hls-url", "u", "audio/wav", "audio/wav",
                AssetType.SECONDARY, "Intro", 0, Date(5000))
            database.assetsDao().insertAll(listOf(asset))
            // Reading back the asset that was written shows the migrated assets table holds every
            // field.
            assertEquals(asset, database.assetsDao().getAsset(101))
            assertEquals(16, database.openHelper.readableDatabase.version)
        } finally {
            // Closed in finally so the database file is released even when an assertion fails.
            database.close()
        }
    }
}
