package com.jalberen.android.prototype.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.jalberen.android.prototype.room.models.AssetDb
import com.jalberen.android.prototype.room.models.ExtrasDb
import com.jalberen.android.prototype.room.models.TrackDb
import com.jalberen.android.prototype.room.models.TrackTagsDb

/**
 * The cache of tracks the app has loaded (AppDatabase_Impl holds the schema).
 */
@Database(
    entities = [TrackDb::class, AssetDb::class, ExtrasDb::class, TrackTagsDb::class],
    version = 16,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun tracksDao(): TracksDao

    abstract fun assetsDao(): AssetsDao

    abstract fun extrasDao(): ExtrasDao

    abstract fun tagsDao(): TagsDao

    companion object {
        const val NAME = "jalberen.db"

        /**
         * Opens the database file with the schema migrations registered; migrateToRealm receives
         * the bookmarked track ids when a version 8 database is upgraded.
         */
        fun create(context: Context, migrateToRealm: (List<String>) -> Unit): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, NAME)
                .addMigrations(MigrationV8ToV9(migrateToRealm), MigrationV14ToV15(), MigrationV15ToV16())
                .build()
    }
}
