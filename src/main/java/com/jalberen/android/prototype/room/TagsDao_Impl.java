/*
 * Gives Room-backed access to the track_tags table: it stores tag rows, deletes them for one track
 * or for all tracks, and finds track ids by tag name. The constructor builds one insert adapter
 * and two reusable delete statements, all bound to the same RoomDatabase, and the methods share
 * them. insertAll and deleteTagsForTrack take a Continuation and pass their work to
 * CoroutinesRoom.execute. deleteAll and getTrackIdsByTagName run on the calling thread. Every
 * write runs between beginTransaction and endTransaction, and it commits only when
 * setTransactionSuccessful has been reached.
 */
package com.jalberen.android.prototype.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalberen.android.prototype.room.models.TrackTagsDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TagsDao_Impl implements TagsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrackTagsDb> __insertionAdapterOfTrackTagsDb;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTagsForTrack;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TagsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackTagsDb = new EntityInsertionAdapter<TrackTagsDb>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique or primary key overwrite the stored row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `track_tags` (`trackId`,`slug`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackTagsDb value) {
        // Parameters 1 to 3 follow the column order trackId, slug, name, and any null field is
        // written as SQL NULL.
        if (value.getTrackId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackId());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSlug());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteTagsForTrack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM track_tags WHERE trackId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM track_tags";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<TrackTagsDb> tags,
      final Continuation<? super Unit> continuation) {
    // The true flag marks this as transactional work for Room's coroutine runner, and the Unit
    // result ends the suspended call.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in under one transaction, so a failure on any row rolls back every
          // row of the call, and an empty list commits nothing.
          __insertionAdapterOfTrackTagsDb.insert(tags);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteTagsForTrack(final String trackId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction opens and is released in the
        // finally block, so it can be reused even after a failed delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTagsForTrack.acquire();
        int _argIndex = 1;
        // A null trackId binds NULL, and because "trackId = NULL" is never true in SQL, the delete
        // then removes no rows.
        if (trackId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, trackId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteTagsForTrack.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public void deleteAll() {
    // This blocking method must not run inside a suspending Room transaction, and the assert
    // throws if it does.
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
  public List<String> getTrackIdsByTagName(final String name) {
    final String _sql = "SELECT trackId FROM track_tags WHERE name = ?";
    // The query object is sized for one bind argument and is handed back through release() once
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name matches no rows, so the method returns an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The list is presized to the row count. With no DISTINCT, a trackId stored on several
        // rows with this name appears once for each row.
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are needed, because every column is bound as a plain string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
