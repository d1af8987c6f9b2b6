/*
 * Implements ExtrasDao on Room's runtime classes. Writes run inside a transaction, and the suspend
 * methods run their Callables through CoroutinesRoom.execute. The one read maps each cursor row
 * straight into an ExtrasDb inside its loop. The two delete statements are compiled once and
 * shared through acquire and release. Only the type column may hold NULL, and it is checked both
 * when binding and when reading.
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

import com.jalberen.android.prototype.room.models.ExtrasDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtrasDao_Impl implements ExtrasDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExtrasDb> __insertionAdapterOfExtrasDb;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExtrasForTrack;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExtrasDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExtrasDb = new EntityInsertionAdapter<ExtrasDb>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders in column order. bind must fill positions 1 to 5 the same way.
        return "INSERT OR REPLACE INTO `extras` (`trackId`,`id`,`type`,`value`,`uri`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExtrasDb value) {
        stmt.bindString(1, value.getTrackId());
        stmt.bindString(2, value.getId());
        // type is the only nullable column here. The other strings are bound directly and must be
        // non-null.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        stmt.bindString(4, value.getValue());
        stmt.bindString(5, value.getUri());
      }
    };
    this.__preparedStmtOfDeleteExtrasForTrack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM extras WHERE trackId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM extras";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<ExtrasDb> extras,
      final Continuation<? super Unit> continuation) {
    // Runs inside a Room transaction. The explicit transaction below makes the batch
    // all-or-nothing, so one failing row leaves the table as it was.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExtrasDb.insert(extras);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteExtrasForTrack(final String trackId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound fresh each call and released in the finally block, even if
        // the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExtrasForTrack.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, trackId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteExtrasForTrack.release(_stmt);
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
  public Object getExtrasForTrack(final String trackId,
      final Continuation<? super List<ExtrasDb>> continuation) {
    final String _sql = "SELECT * FROM extras WHERE trackId = ?";
    // Pooled query with one argument. It is released after the cursor closes in the Callable's
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, trackId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExtrasDb>>() {
      @Override
      public List<ExtrasDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved once before the loop and reused for every row. A missing column
          // throws IllegalArgumentException.
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          // An unknown trackId gives an empty list rather than null.
          final List<ExtrasDb> _result = new ArrayList<ExtrasDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpType;
            // The NULL check keeps a missing type as null instead of reading it as a string.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.add(new ExtrasDb(_cursor.getString(_cursorIndexOfTrackId),
                _cursor.getString(_cursorIndexOfId), _tmpType,
                _cursor.getString(_cursorIndexOfValue), _cursor.getString(_cursorIndexOfUri)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
