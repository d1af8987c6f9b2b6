/*
 * Implements TracksDao on Room's runtime classes. insertAll writes a batch in one transaction, and
 * deleteAll clears the table. getTrack and getTracks read rows back through a shared
 * cursor-to-TrackDb method. getTrack uses a fixed query taken from Room's pool. getTracks builds
 * its SQL on each call, with one placeholder per id. isPaid is stored as 0 or 1, and five string
 * columns may hold NULL, so the bind and read paths each check those same columns.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalberen.android.prototype.room.models.TrackDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TracksDao_Impl implements TracksDao {
  private final RoomDatabase __db;

  // Binds each TrackDb into the 14-column INSERT OR REPLACE statement. createQuery and bind must
  // agree on every position.
  private final EntityInsertionAdapter<TrackDb> __insertionAdapterOfTrackDb;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TracksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackDb = new EntityInsertionAdapter<TrackDb>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a track that conflicts with a stored row overwrite it, matching the
        // REPLACE strategy on TracksDao.insertAll.
        return "INSERT OR REPLACE INTO `tracks` (`id`,`uri`,`name`,`description`,`shareUrl`,`share`,`thumbnail`,`tallThumbnail`,`banner`,`creatorThumbnail`,`videoSnippet`,`creator`,`created`,`isPaid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackDb value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUri());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getDescription());
        // shareUrl, share, banner, creatorThumbnail and videoSnippet are the nullable columns and
        // get bindNull. The rest are bound directly and must be non-null.
        if (value.getShareUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShareUrl());
        }
        if (value.getShare() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getShare());
        }
        stmt.bindString(7, value.getThumbnail());
        stmt.bindString(8, value.getTallThumbnail());
        if (value.getBanner() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBanner());
        }
        if (value.getCreatorThumbnail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatorThumbnail());
        }
        if (value.getVideoSnippet() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoSnippet());
        }
        stmt.bindString(12, value.getCreator());
        stmt.bindString(13, value.getCreated());
        // SQLite has no boolean type, so isPaid is stored as 1 for true and 0 for false.
        final int _tmp = value.isPaid() ? 1 : 0;
        stmt.bindLong(14, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tracks";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<TrackDb> tracks,
      final Continuation<? super Unit> continuation) {
    // Runs inside a Room transaction. With the explicit transaction below, a failure on any one
    // track rolls back the whole batch.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTrackDb.insert(tracks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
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
  public Object getTrack(final String id, final Continuation<? super TrackDb> continuation) {
    final String _sql = "SELECT * FROM tracks WHERE id = ?";
    // Pooled query with one argument. It is released in the Callable's finally block after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TrackDb>() {
      @Override
      public TrackDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final TrackDb _result;
          // Only the first matching row is used. With no match the method returns null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comJalberenAndroidPrototypeRoomModelsTrackDb(_cursor);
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

  @Override
  public Object getTracks(final List<String> ids,
      final Continuation<? super List<TrackDb>> continuation) {
    // The SQL is built on each call because the number of placeholders depends on ids.size().
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tracks WHERE id IN (");
    final int _inputSize = ids.size();
    // Example: ids ["a","b","c"] gives IN (?,?,?), and the loop below binds them at indices 1, 2
    // and 3. An empty list gives IN (), which SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one bound argument per id and no others. This count sizes the pooled query and must
    // equal the number of placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at index 1, because SQLite numbers its parameters from 1.
    for (String _item : ids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrackDb>>() {
      @Override
      public List<TrackDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Results follow SQLite's order, not the order of ids. An id with no row is simply
          // absent, and a repeated id still matches its row only once.
          final List<TrackDb> _result = new ArrayList<TrackDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comJalberenAndroidPrototypeRoomModelsTrackDb(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Builds one TrackDb from the cursor's current row. Indices are looked up by name on every call,
  // so once per row, and a missing column throws IllegalArgumentException.
  private TrackDb __entityCursorConverter_comJalberenAndroidPrototypeRoomModelsTrackDb(
      Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(cursor, "shareUrl");
    final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(cursor, "share");
    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
    final int _cursorIndexOfTallThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "tallThumbnail");
    final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(cursor, "banner");
    final int _cursorIndexOfCreatorThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "creatorThumbnail");
    final int _cursorIndexOfVideoSnippet = CursorUtil.getColumnIndexOrThrow(cursor, "videoSnippet");
    final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(cursor, "created");
    final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(cursor, "isPaid");
    // Each nullable column is checked with isNull before it is read, so a NULL stays null.
    final String _tmpShareUrl = cursor.isNull(_cursorIndexOfShareUrl) ? null : cursor.getString(_cursorIndexOfShareUrl);
    final String _tmpShare = cursor.isNull(_cursorIndexOfShare) ? null : cursor.getString(_cursorIndexOfShare);
    final String _tmpBanner = cursor.isNull(_cursorIndexOfBanner) ? null : cursor.getString(_cursorIndexOfBanner);
    final String _tmpCreatorThumbnail = cursor.isNull(_cursorIndexOfCreatorThumbnail) ? null : cursor.getString(_cursorIndexOfCreatorThumbnail);
    final String _tmpVideoSnippet = cursor.isNull(_cursorIndexOfVideoSnippet) ? null : cursor.getString(_cursorIndexOfVideoSnippet);
    // Any non-zero value reads back as true, so a stored 1 gives true and a stored 0 gives false.
    final int _tmp = cursor.getInt(_cursorIndexOfIsPaid);
    // Argument order must match TrackDb's constructor, with the five nullable strings and the
    // isPaid boolean taken from the converted values above.
    return new TrackDb(cursor.getString(_cursorIndexOfId), cursor.getString(_cursorIndexOfUri),
        cursor.getString(_cursorIndexOfName), cursor.getString(_cursorIndexOfDescription),
        _tmpShareUrl, _tmpShare, cursor.getString(_cursorIndexOfThumbnail),
        cursor.getString(_cursorIndexOfTallThumbnail), _tmpBanner, _tmpCreatorThumbnail,
        _tmpVideoSnippet, cursor.getString(_cursorIndexOfCreator),
        cursor.getString(_cursorIndexOfCreated), _tmp != 0);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
