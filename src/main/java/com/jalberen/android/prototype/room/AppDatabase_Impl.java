/*
 * Room's concrete AppDatabase. createOpenHelper wires a RoomOpenHelper whose delegate creates,
 * drops and validates the tracks, track_assets, extras and track_tags tables at schema version 16.
 * On open, it hands the connection to the invalidation tracker, which watches those same four
 * tables so observed queries rerun after writes. Each DAO getter builds its instance on first use
 * and returns that instance afterwards. clearAllTables empties the four tables in one transaction,
 * then compacts the file.
 */
package com.jalberen.android.prototype.room;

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
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a DAO published inside a getter's synchronized block is seen fully built by
  // threads reading it outside the lock; the same holds for the three fields below.
  private volatile TracksDao _tracksDao;

  private volatile AssetsDao _assetsDao;

  private volatile ExtrasDao _extrasDao;

  private volatile TagsDao _tagsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate's version must equal the @Database version. RoomOpenHelper compares it with the
    // file's version to decide whether to create, migrate or just open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // isPaid gets 1 at the SQL level when an insert leaves it out; the validation below
        // expects this same default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`id` TEXT NOT NULL, `uri` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `shareUrl` TEXT, `share` TEXT, `thumbnail` TEXT NOT NULL, `tallThumbnail` TEXT NOT NULL, `banner` TEXT, `creatorThumbnail` TEXT, `videoSnippet` TEXT, `creator` TEXT NOT NULL, `created` TEXT NOT NULL, `isPaid` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`))");
        // Assets are keyed by their numeric id alone, not by trackId; the download actions find
        // them by converting a download id with toLong.
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_assets` (`trackId` TEXT NOT NULL, `id` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `durationMs` INTEGER NOT NULL, `pages` INTEGER NOT NULL, `filesizeBytes` INTEGER NOT NULL, `downloadType` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `storageMediaType` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, `expiryDate` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `extras` (`trackId` TEXT NOT NULL, `id` TEXT NOT NULL, `type` TEXT, `value` TEXT NOT NULL, `uri` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The key is the pair (trackId, slug). For example, (t1, jazz) and (t2, jazz) can coexist,
        // but a second (t1, jazz) conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_tags` (`trackId` TEXT NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`trackId`, `slug`))");
        // Room keeps the schema's identity hash in this table. On later opens, RoomOpenHelper
        // compares the stored hash with the one passed to its constructor, which detects a schema
        // change made without a version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c3a1f0d6b84e25a97e1d6f3b0c8a4e52')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops all four tables so createAllTables can build them again when Room recreates the
        // schema instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS `tracks`");
        db.execSQL("DROP TABLE IF EXISTS `track_assets`");
        db.execSQL("DROP TABLE IF EXISTS `extras`");
        db.execSQL("DROP TABLE IF EXISTS `track_tags`");
        // Copied to a local before the null check; each registered callback is then told the data
        // was discarded.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Runs only when the file is created fresh, after createAllTables, and not after a
        // migration.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker set up before any user callback
        // runs, so a callback that queries through the database finds the tracker ready.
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
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's full-text sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Runs after tables are created or migrated. Each table's expected columns, keys and indices
      // are compared with what the file holds, and the first mismatch fails the open with an
      // Expected/Found message. A migration must therefore leave every column with exactly the
      // type, nullability, key position and default listed here.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Capacity 14 matches the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsTracks = new HashMap<String, TableInfo.Column>(14);
        // The arguments are column name, SQL type, not-null flag, position in the primary key (0
        // when not part of it), and default value.
        _columnsTracks.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("share", new TableInfo.Column("share", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("tallThumbnail", new TableInfo.Column("tallThumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("banner", new TableInfo.Column("banner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("creatorThumbnail", new TableInfo.Column("creatorThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("videoSnippet", new TableInfo.Column("videoSnippet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("creator", new TableInfo.Column("creator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracks.put("created", new TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "1" must match the DDL's DEFAULT 1 exactly, or validation reports the table
        // as different.
        _columnsTracks.put("isPaid", new TableInfo.Column("isPaid", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTracks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTracks = new TableInfo("tracks", _columnsTracks, _foreignKeysTracks, _indicesTracks);
        final TableInfo _existingTracks = TableInfo.read(db, "tracks");
        if (!_infoTracks.equals(_existingTracks)) {
          return new RoomOpenHelper.ValidationResult(false, "tracks(com.jalberen.android.prototype.room.models.TrackDb).\n"
                  + " Expected:\n" + _infoTracks + "\n"
                  + " Found:\n" + _existingTracks);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackAssets = new HashMap<String, TableInfo.Column>(14);
        _columnsTrackAssets.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the primary key while trackId, put first, is not; the map is keyed by name, so the
        // order of puts does not matter.
        _columnsTrackAssets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("durationMs", new TableInfo.Column("durationMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("pages", new TableInfo.Column("pages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("filesizeBytes", new TableInfo.Column("filesizeBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("downloadType", new TableInfo.Column("downloadType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("mediaType", new TableInfo.Column("mediaType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("storageMediaType", new TableInfo.Column("storageMediaType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackAssets.put("expiryDate", new TableInfo.Column("expiryDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackAssets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackAssets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackAssets = new TableInfo("track_assets", _columnsTrackAssets, _foreignKeysTrackAssets, _indicesTrackAssets);
        final TableInfo _existingTrackAssets = TableInfo.read(db, "track_assets");
        if (!_infoTrackAssets.equals(_existingTrackAssets)) {
          return new RoomOpenHelper.ValidationResult(false, "track_assets(com.jalberen.android.prototype.room.models.AssetDb).\n"
                  + " Expected:\n" + _infoTrackAssets + "\n"
                  + " Found:\n" + _existingTrackAssets);
        }
        // Five columns, and type is the only one that may be null.
        final HashMap<String, TableInfo.Column> _columnsExtras = new HashMap<String, TableInfo.Column>(5);
        _columnsExtras.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExtras.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExtras.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExtras.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExtras.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExtras = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExtras = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExtras = new TableInfo("extras", _columnsExtras, _foreignKeysExtras, _indicesExtras);
        final TableInfo _existingExtras = TableInfo.read(db, "extras");
        if (!_infoExtras.equals(_existingExtras)) {
          return new RoomOpenHelper.ValidationResult(false, "extras(com.jalberen.android.prototype.room.models.ExtrasDb).\n"
                  + " Expected:\n" + _infoExtras + "\n"
                  + " Found:\n" + _existingExtras);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackTags = new HashMap<String, TableInfo.Column>(3);
        // Key positions 1 and 2 fix the composite key's order as (trackId, slug).
        _columnsTrackTags.put("trackId", new TableInfo.Column("trackId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackTags.put("slug", new TableInfo.Column("slug", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackTags.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackTags = new TableInfo("track_tags", _columnsTrackTags, _foreignKeysTrackTags, _indicesTrackTags);
        final TableInfo _existingTrackTags = TableInfo.read(db, "track_tags");
        if (!_infoTrackTags.equals(_existingTrackTags)) {
          return new RoomOpenHelper.ValidationResult(false, "track_tags(com.jalberen.android.prototype.room.models.TrackTagsDb).\n"
                  + " Expected:\n" + _infoTrackTags + "\n"
                  + " Found:\n" + _existingTrackTags);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c3a1f0d6b84e25a97e1d6f3b0c8a4e52", "8f2e6a0c4b1d93e7a5c0f2d8e6b4a193");
    // The file name comes from the configuration, which AppDatabase.create fills with NAME. The
    // callback carries all of the create, migrate and validate logic above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory in the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A write to any of these four tables notifies the observers of that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tracks","track_assets","extras","track_tags");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together; if one fails, none of them is kept.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tracks`");
      _db.execSQL("DELETE FROM `track_assets`");
      _db.execSQL("DELETE FROM `extras`");
      _db.execSQL("DELETE FROM `track_tags`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete rolls back instead of leaving the
      // transaction open.
      super.endTransaction();
      // The full checkpoint moves write-ahead log pages into the main file before compaction; the
      // returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds one around
      // this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO, the converter classes it needs, so Room can check that they were
    // supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TracksDao.class, TracksDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AssetsDao.class, AssetsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExtrasDao.class, ExtrasDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TagsDao.class, TagsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because the schema has no automatic migrations; upgrades use the manual migrations
    // registered in AppDatabase.create.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TracksDao tracksDao() {
    // Double-checked locking. The fast path returns an already published DAO without locking, and
    // the second check inside the lock stops two threads from building two instances. The three
    // getters below follow the same pattern.
    if (_tracksDao != null) {
      return _tracksDao;
    } else {
      synchronized(this) {
        if(_tracksDao == null) {
          _tracksDao = new TracksDao_Impl(this);
        }
        return _tracksDao;
      }
    }
  }

  @Override
  public AssetsDao assetsDao() {
    if (_assetsDao != null) {
      return _assetsDao;
    } else {
      synchronized(this) {
        if(_assetsDao == null) {
          _assetsDao = new AssetsDao_Impl(this);
        }
        return _assetsDao;
      }
    }
  }

  @Override
  public ExtrasDao extrasDao() {
    if (_extrasDao != null) {
      return _extrasDao;
    } else {
      synchronized(this) {
        if(_extrasDao == null) {
          _extrasDao = new ExtrasDao_Impl(this);
        }
        return _extrasDao;
      }
    }
  }

  @Override
  public TagsDao tagsDao() {
    if (_tagsDao != null) {
      return _tagsDao;
    } else {
      synchronized(this) {
        if(_tagsDao == null) {
          _tagsDao = new TagsDao_Impl(this);
        }
        return _tagsDao;
      }
    }
  }
}
