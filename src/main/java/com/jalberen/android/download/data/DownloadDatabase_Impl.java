/*
 * Defines the Room database that holds the single assetToDownloadMapping table at schema version
 * 1, and hands out its DAO. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * checks and opens the schema, and createInvalidationTracker lets observers learn of changes to
 * that table. The DAO is built lazily, once per database instance, and then shared. clearAllTables
 * empties the table off the main thread and then compacts the file.
 */
package com.jalberen.android.download.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // volatile, so a DAO published by one thread is seen fully built by other threads without taking
  // the lock.
  private volatile AssetToDownloadMappingDao _assetToDownloadMappingDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version; the open helper compares it with the stored version to decide
    // whether to create, migrate or do nothing.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // assetId is the text primary key, so there is one row per asset; downloadId is a nullable
        // integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `assetToDownloadMapping` (`assetId` TEXT NOT NULL, `downloadId` INTEGER, PRIMARY KEY(`assetId`))");
        // Room's own table stores the schema identity hash, which later opens check against the
        // hash passed below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e779813fb69518caefe47f7392d8f85')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration: the table is dropped first, and then every registered
        // callback is told.
        db.execSQL("DROP TABLE IF EXISTS `assetToDownloadMapping`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the tracker is initialised before the callbacks run, so callbacks
        // can already query the database and be tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes full-text search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The expected shape: assetId as TEXT, not null, at primary key position 1; downloadId as
        // INTEGER, nullable and outside the key; no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsAssetToDownloadMapping = new HashMap<String, TableInfo.Column>(2);
        _columnsAssetToDownloadMapping.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetToDownloadMapping.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetToDownloadMapping = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetToDownloadMapping = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetToDownloadMapping = new TableInfo("assetToDownloadMapping", _columnsAssetToDownloadMapping, _foreignKeysAssetToDownloadMapping, _indicesAssetToDownloadMapping);
        final TableInfo _existingAssetToDownloadMapping = TableInfo.read(db, "assetToDownloadMapping");
        // Any difference from the table actually on disk, such as an extra column or a changed
        // type, gives an invalid result that carries both descriptions, and Room refuses to open
        // the database.
        if (!_infoAssetToDownloadMapping.equals(_existingAssetToDownloadMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "assetToDownloadMapping(com.jalberen.android.download.data.AssetToDownloadMapping).\n"
                  + " Expected:\n" + _infoAssetToDownloadMapping + "\n"
                  + " Found:\n" + _existingAssetToDownloadMapping);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7e779813fb69518caefe47f7392d8f85", "7e779813fb69518caefe47f7392d8f85");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only assetToDownloadMapping is watched; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "assetToDownloadMapping");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `assetToDownloadMapping`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after the transaction ends, even when the delete
      // has failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open on this
      // connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // No DAO needs type converters, so the map holds one empty list.
    _typeConvertersMap.put(AssetToDownloadMappingDao.class, AssetToDownloadMappingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both auto-migration hooks return empty collections, so no automatic migrations come from
    // here on upgrade.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AssetToDownloadMappingDao assetToDownloadMappingDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside synchronized stops two threads from each building a DAO.
    if (_assetToDownloadMappingDao != null) {
      return _assetToDownloadMappingDao;
    } else {
      synchronized(this) {
        if(_assetToDownloadMappingDao == null) {
          _assetToDownloadMappingDao = new AssetToDownloadMappingDao_Impl(this);
        }
        return _assetToDownloadMappingDao;
      }
    }
  }
}
