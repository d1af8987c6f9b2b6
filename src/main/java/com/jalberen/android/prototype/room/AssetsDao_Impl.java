/*
 * Implements AssetsDao on Room's runtime classes. Each write opens its own database transaction,
 * and each suspend method hands its work to CoroutinesRoom.execute as a Callable. Both reads turn
 * cursor rows into AssetDb through one shared converter method. The two delete statements are
 * compiled once per instance and reused through acquire and release. Read queries come from
 * RoomSQLiteQuery's pool and go back once the cursor is closed. AssetType and expiry Date values
 * pass through a Converters instance on the way in and on the way out, so their column encoding is
 * defined there and nowhere else.
 */
package com.jalberen.android.prototype.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalberen.android.player.model.AssetType;
import com.jalberen.android.prototype.room.models.AssetDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetsDao_Impl implements AssetsDao {
  // The database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Writes one AssetDb per row through the INSERT OR REPLACE statement. The column list in
  // createQuery and the positions used in bind must stay in step.
  private final EntityInsertionAdapter<AssetDb> __insertionAdapterOfAssetDb;

  // A private Converters instance, used both for writing and for reading the type and expiryDate
  // columns.
  private final Converters __converters = new Converters();

  // Kept for the lifetime of this object and reused across calls. Each acquire is paired with a
  // release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAssetsForTrack;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Sets up the insert adapter and both shared delete statements against the same database.
  public AssetsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssetDb = new EntityInsertionAdapter<AssetDb>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with a stored one overwrite it instead of failing,
        // matching the REPLACE strategy declared on AssetsDao.insertAll.
        return "INSERT OR REPLACE INTO `track_assets` (`trackId`,`id`,`contentType`,`durationMs`,`pages`,`filesizeBytes`,`downloadType`,`downloadUrl`,`mediaType`,`storageMediaType`,`type`,`name`,`order`,`expiryDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetDb value) {
        // Only expiryDate is checked for null below. Every other value is bound directly, so it
        // must be non-null.
        stmt.bindString(1, value.getTrackId());
        stmt.bindLong(2, value.getId());
        stmt.bindString(3, value.getContentType());
        stmt.bindLong(4, value.getDurationMs());
        stmt.bindLong(5, value.getPages());
        stmt.bindLong(6, value.getFilesizeBytes());
        stmt.bindString(7, value.getDownloadType());
        stmt.bindString(8, value.getDownloadUrl());
        stmt.bindString(9, value.getMediaType());
        stmt.bindString(10, value.getStorageMediaType());
        // The type column holds the enum's ordinal, so a type at ordinal 2 is bound as the integer
        // 2.
        final int _tmp = __converters.fromAssetType(value.getType());
        stmt.bindLong(11, _tmp);
        stmt.bindString(12, value.getName());
        stmt.bindLong(13, value.getOrder());
        // expiryDate is optional. A null Date converts to null and is bound as SQL NULL, while a
        // set Date is bound as its millisecond value.
        final Long _tmp_1 = __converters.fromDate(value.getExpiryDate());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAssetsForTrack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM track_assets WHERE trackId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM track_assets";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<AssetDb> assets,
      final Continuation<? super Unit> continuation) {
    // true asks Room to run the Callable inside a transaction, and the explicit begin and end
    // below nest within it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole batch in one transaction makes it all-or-nothing. If the third of
        // five rows fails, setTransactionSuccessful is never reached, and endTransaction rolls
        // back the first two.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAssetDb.insert(assets);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAssetsForTrack(final String trackId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is freshly bound with trackId on each call. Releasing it in the
        // finally block hands it back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAssetsForTrack.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, trackId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAssetsForTrack.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public void deleteAll() {
    // This method blocks rather than suspends. Room's assertion rejects a call made from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Object getAssetsForTrack(final String trackId,
      final Continuation<? super List<AssetDb>> continuation) {
    final String _sql = "SELECT * FROM track_assets WHERE trackId = ? ORDER BY `order`";
    // Taken from Room's query pool with room for one argument. It is released in the Callable's
    // finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, trackId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this is a plain read, with no transaction opened around the Callable.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssetDb>>() {
      @Override
      public List<AssetDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized from the row count. An unknown trackId yields an empty list, not
          // null.
          final List<AssetDb> _result = new ArrayList<AssetDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comJalberenAndroidPrototypeRoomModelsAssetDb(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAsset(final long id, final Continuation<? super AssetDb> continuation) {
    final String _sql = "SELECT * FROM track_assets WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssetDb>() {
      @Override
      public AssetDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AssetDb _result;
          // Only the first matching row is converted. With no match the method returns null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comJalberenAndroidPrototypeRoomModelsAssetDb(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Builds one AssetDb from the cursor's current row. Column indices are resolved by name on every
  // call, so once per row, and a missing column throws IllegalArgumentException.
  private AssetDb __entityCursorConverter_comJalberenAndroidPrototypeRoomModelsAssetDb(
      Cursor cursor) {
    final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(cursor, "trackId");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
    final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(cursor, "durationMs");
    final int _cursorIndexOfPages = CursorUtil.getColumnIndexOrThrow(cursor, "pages");
    final int _cursorIndexOfFilesizeBytes = CursorUtil.getColumnIndexOrThrow(cursor, "filesizeBytes");
    final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
    final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
    final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
    final int _cursorIndexOfStorageMediaType = CursorUtil.getColumnIndexOrThrow(cursor, "storageMediaType");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
    final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndexOrThrow(cursor, "expiryDate");
    // An integer outside AssetType's ordinal range makes this conversion throw instead of
    // producing a value.
    final AssetType _tmpType = __converters.toAssetType(cursor.getInt(_cursorIndexOfType));
    final Long _tmp;
    // getLong cannot report NULL, so the NULL check must come first for a missing expiry date to
    // map back to a null Date.
    if (cursor.isNull(_cursorIndexOfExpiryDate)) {
      _tmp = null;
    } else {
      _tmp = cursor.getLong(_cursorIndexOfExpiryDate);
    }
    final Date _tmpExpiryDate = __converters.toDate(_tmp);
    // Argument order must match AssetDb's constructor. type and expiryDate take the converted
    // values rather than raw column reads.
    return new AssetDb(cursor.getString(_cursorIndexOfTrackId), cursor.getLong(_cursorIndexOfId),
        cursor.getString(_cursorIndexOfContentType), cursor.getLong(_cursorIndexOfDurationMs),
        cursor.getLong(_cursorIndexOfPages), cursor.getLong(_cursorIndexOfFilesizeBytes),
        cursor.getString(_cursorIndexOfDownloadType), cursor.getString(_cursorIndexOfDownloadUrl),
        cursor.getString(_cursorIndexOfMediaType), cursor.getString(_cursorIndexOfStorageMediaType),
        _tmpType, cursor.getString(_cursorIndexOfName), cursor.getInt(_cursorIndexOfOrder),
        _tmpExpiryDate);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
