/*
 * Keeps a Room table that links each asset id to an optional download id, and exposes it as
 * suspend calls. Each call goes through CoroutinesRoom.execute on Room's dispatcher. Writes run
 * inside a transaction on reusable prepared statements. Reads use a fresh pooled query that
 * readOne or readList run and then release, and readRow turns each cursor row into an
 * AssetToDownloadMapping. A null download id is stored as SQL NULL and read back as null, and
 * readAllInProgress returns only the rows where it is set.
 */
package com.jalberen.android.download.data;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetToDownloadMappingDao_Impl implements AssetToDownloadMappingDao {
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR REPLACE, so inserting an asset id that already exists
  // overwrites its download id.
  private final EntityInsertionAdapter<AssetToDownloadMapping> __insertionAdapterOfAssetToDownloadMapping;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAssetId;

  public AssetToDownloadMappingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssetToDownloadMapping = new EntityInsertionAdapter<AssetToDownloadMapping>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `assetToDownloadMapping` (`assetId`,`downloadId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetToDownloadMapping value) {
        stmt.bindString(1, value.getAssetId());
        // A null download id becomes SQL NULL, which readAllInProgress later leaves out.
        if (value.getDownloadId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getDownloadId());
        }
      }
    };
    // The statement is compiled once and shared; acquire and release around each use let later
    // calls reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM assetToDownloadMapping";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAssetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM assetToDownloadMapping WHERE assetId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final AssetToDownloadMapping mapping,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable in a transaction context, and the caller suspends until the
    // row is written.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Calling setTransactionSuccessful before endTransaction commits the insert; if insert
        // throws, endTransaction runs without it and the insert is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAssetToDownloadMapping.insert(mapping);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after the
        // transaction ends, so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByAssetId(final String assetId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAssetId.acquire();
        int _argIndex = 1;
        // Parameters are numbered from 1, so the asset id fills the single placeholder.
        _stmt.bindString(_argIndex, assetId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByAssetId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object findByAssetId(final String assetId,
      final Continuation<? super AssetToDownloadMapping> continuation) {
    // A fresh query object is built on each call, because readOne releases it back to the pool
    // after use.
    final String _sql = "SELECT * FROM assetToDownloadMapping WHERE assetId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, assetId);
    return readOne(_statement, continuation);
  }

  @Override
  public Object findByDownloadId(final long downloadId,
      final Continuation<? super AssetToDownloadMapping> continuation) {
    // assetId is the primary key but downloadId is not, so several rows can share a download id
    // and readOne returns only the first.
    final String _sql = "SELECT * FROM assetToDownloadMapping WHERE downloadId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadId);
    return readOne(_statement, continuation);
  }

  @Override
  public Object readAllInProgress(
      final Continuation<? super List<AssetToDownloadMapping>> continuation) {
    // Returns the rows whose download id is set; rows inserted with null are left out.
    final String _sql = "SELECT * FROM assetToDownloadMapping WHERE downloadId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return readList(_statement, continuation);
  }

  @Override
  public Object readAll(final Continuation<? super List<AssetToDownloadMapping>> continuation) {
    final String _sql = "SELECT * FROM assetToDownloadMapping";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return readList(_statement, continuation);
  }

  /**
   * Runs the query off the caller's thread and returns the first row, or null when there is none.
   */
  private Object readOne(final RoomSQLiteQuery _statement,
      final Continuation<? super AssetToDownloadMapping> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AssetToDownloadMapping>() {
      @Override
      public AssetToDownloadMapping call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AssetToDownloadMapping _result;
          // Only the first row is read; an empty result, such as an unknown asset id, gives null.
          if (_cursor.moveToFirst()) {
            _result = readRow(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, after a successful read and
          // after a failed one alike; a released query must not be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  private Object readList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<AssetToDownloadMapping>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AssetToDownloadMapping>>() {
      @Override
      public List<AssetToDownloadMapping> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count up front; an empty result gives an empty list,
          // never null.
          final List<AssetToDownloadMapping> _result = new ArrayList<AssetToDownloadMapping>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readRow(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Columns are looked up by name, so their order in the result does not matter; a missing column
  // throws IllegalArgumentException.
  private static AssetToDownloadMapping readRow(final Cursor _cursor) {
    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
    final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
    final String _tmpAssetId = _cursor.getString(_cursorIndexOfAssetId);
    final Long _tmpDownloadId;
    // A NULL download id is checked first because getLong would turn it into 0, so the value stays
    // null instead.
    if (_cursor.isNull(_cursorIndexOfDownloadId)) {
      _tmpDownloadId = null;
    } else {
      _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
    }
    return new AssetToDownloadMapping(_tmpAssetId, _tmpDownloadId);
  }

  // No type converters are needed for this DAO, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
