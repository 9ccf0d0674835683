/*
 * Implements PlaylistDao on a RoomDatabase by mapping Playlist objects to rows of the playlist
 * table (pId, title, iconPath, videoCount, videoSize, updateTime). The constructor builds four
 * reusable statement helpers that the write methods share: insert, delete and full update go
 * through entity adapters, and the title-only change goes through a shared statement. Writes and
 * one-shot reads run through CoroutinesRoom.execute and follow the Kotlin suspend convention of
 * taking a Continuation and returning Object. observeAllPlaylists instead returns LiveData that
 * re-runs its query whenever the table changes. Every read maps cursor rows to Playlist the same
 * way, turning SQL NULL into null for the two text columns.
 */
package com.fenvaro.videostore.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.playlist.Playlist;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PlaylistDaoImpl implements PlaylistDao {
  /**
   * Every adapter and statement below is created against this database, and all transactions begin
   * and end on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Playlist> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Playlist> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Playlist> updateAdapter;

  /**
   * Holds one compiled title-update statement for reuse; each caller must acquire it and release
   * it after use, or later callers cannot reuse it.
   */
  private final SharedSQLiteStatement updateTitleStatement;

  public PlaylistDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Playlist>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a Playlist built with id 0 is inserted
        // without an explicit key. Any other id is inserted as given, and with OR ABORT a
        // constraint clash aborts the statement with an error instead of replacing the row.
        return "INSERT OR ABORT INTO `playlist` (`pId`,`title`,`iconPath`,`videoCount`,`videoSize`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Playlist entity) {
        // Bind positions are 1-based and follow the column order in the query above, so reordering
        // columns there means renumbering here.
        statement.bindLong(1, entity.getId());
        // The text columns are checked for null because bindString does not accept null; a null
        // field becomes SQL NULL.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getIconPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getIconPath());
        }
        statement.bindLong(4, entity.getVideoCount());
        statement.bindLong(5, entity.getVideoSize());
        statement.bindLong(6, entity.getUpdateTime());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Playlist>(database) {
      @Override
      public String createQuery() {
        // Only the entity's id is used, so a Playlist with stale title or counts still deletes the
        // right row; an id with no row deletes nothing and raises no error.
        return "DELETE FROM `playlist` WHERE `pId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Playlist entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Playlist>(database) {
      @Override
      public String createQuery() {
        // Every column, including pId, is rewritten from the entity, and the row is matched by
        // that same id. If no row has that id, nothing changes.
        return "UPDATE OR ABORT `playlist` SET `pId` = ?,`title` = ?,`iconPath` = ?,`videoCount` = ?,`videoSize` = ?,`updateTime` = ? WHERE `pId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Playlist entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getIconPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getIconPath());
        }
        statement.bindLong(4, entity.getVideoCount());
        statement.bindLong(5, entity.getVideoSize());
        statement.bindLong(6, entity.getUpdateTime());
        // The seventh argument fills the WHERE clause, so the row that gets rewritten is the one
        // whose key equals the entity's current id.
        statement.bindLong(7, entity.getId());
      }
    };
    this.updateTitleStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final StringBuilder _stringBuilder = new StringBuilder();
        // Only the title is touched, so counts, size and updateTime keep their stored values.
        _stringBuilder.append("UPDATE playlist SET title = ? WHERE pId = ?");
        return _stringBuilder.toString();
      }
    };
  }

  /**
   * The empty list means no type converters are needed, because every Playlist field maps directly
   * to a SQLite integer or text value.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object update(final Playlist playlist, Continuation<? super Unit> continuation) {
    // The true flag asks CoroutinesRoom to run the callable in a transaction context. The explicit
    // begin/end inside still scopes the write itself.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // If handle throws, setTransactionSuccessful is skipped, and endTransaction in the
          // finally block rolls the update back.
          updateAdapter.handle(playlist);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final Playlist playlist, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // A duplicate-key failure from OR ABORT propagates from here, so the transaction is not
          // marked successful and the insert is rolled back.
          insertionAdapter.insert(playlist);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<Playlist>> observeAllPlaylists() {
    // The statement is acquired once for the lifetime of the LiveData and is not released after
    // each run, because the same statement is re-run on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist order by updateTime desc", 0);
    // The table name array ties this LiveData to the playlist table: any insert, update or delete
    // there makes it run call() again and post a fresh list. The false flag means the query itself
    // runs outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"playlist"}, false, new Callable<List<Playlist>>() {
      @Override
      protected void finalize() {
        // Releasing here, once the callable is collected, returns the shared statement to the pool
        // only when no further re-runs can happen.
        _statement.release();
      }

      @Override
      public List<Playlist> call() {
        // The false argument skips the cursor-copying option, so the cursor is read directly and
        // must be closed in the finally block below.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // fails fast if the table lacks a column the mapping expects.
          final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCount");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSize");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          // The list is presized to the row count. An empty table skips the loop and yields an
          // empty list, never null.
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Playlist _item;
            final long _tmpPId;
            _tmpPId = _cursor.getLong(_cursorIndexOfPId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final int _tmpVideoCount;
            // videoCount is read with getInt to match the int constructor parameter, while size
            // and time are read as long.
            _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
            final long _tmpVideoSize;
            _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item = new Playlist(_tmpPId,_tmpTitle,_tmpIconPath,_tmpVideoCount,_tmpVideoSize,_tmpUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Object loadAllPlaylists(Continuation<? super List<Playlist>> continuation) {
    // Rows come back newest first by updateTime, the same order that observeAllPlaylists gives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist order by updateTime desc", 0);
    // The cancellation signal lets a cancelled coroutine stop the query while it is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read without a transaction context, because a single SELECT needs no
    // write lock.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCount");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSize");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Playlist _item;
            final long _tmpPId;
            _tmpPId = _cursor.getLong(_cursorIndexOfPId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final int _tmpVideoCount;
            _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
            final long _tmpVideoSize;
            _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item = new Playlist(_tmpPId,_tmpTitle,_tmpIconPath,_tmpVideoCount,_tmpVideoSize,_tmpUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the LiveData query, this statement runs once, so it is released as soon as the
          // cursor is closed.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getPlaylistById(final long id, Continuation<? super Playlist> continuation) {
    // With a single bound value, IN (?) behaves as pId = ?. For example, id 7 matches only the row
    // whose pId is 7.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist WHERE pId IN (?)", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Playlist>() {
      @Override
      public Playlist call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCount");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSize");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final Playlist _result;
          // Only the first row is read; if no row has this id, the result is null, which reaches
          // the caller as a null Playlist.
          if (_cursor.moveToFirst()) {
            final long _tmpPId;
            _tmpPId = _cursor.getLong(_cursorIndexOfPId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final int _tmpVideoCount;
            _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
            final long _tmpVideoSize;
            _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new Playlist(_tmpPId,_tmpTitle,_tmpIconPath,_tmpVideoCount,_tmpVideoSize,_tmpUpdateTime);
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
  public Object getPlaylistByTitle(final String title, Continuation<? super Playlist> continuation) {
    // LIKE treats % and _ in the given title as wildcards and, in SQLite's default setup, ignores
    // ASCII case. A search for "mix" therefore also matches a stored "Mix". With no ORDER BY,
    // LIMIT 1 leaves it open which row is returned when several match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist WHERE title LIKE ? LIMIT 1", 1);
    int _argIndex = 1;
    // A null title binds SQL NULL, and LIKE NULL is never true, so the query finds no row and the
    // method returns null.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Playlist>() {
      @Override
      public Playlist call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconPath = CursorUtil.getColumnIndexOrThrow(_cursor, "iconPath");
          final int _cursorIndexOfVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCount");
          final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSize");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final Playlist _result;
          if (_cursor.moveToFirst()) {
            final long _tmpPId;
            _tmpPId = _cursor.getLong(_cursorIndexOfPId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpIconPath;
            if (_cursor.isNull(_cursorIndexOfIconPath)) {
              _tmpIconPath = null;
            } else {
              _tmpIconPath = _cursor.getString(_cursorIndexOfIconPath);
            }
            final int _tmpVideoCount;
            _tmpVideoCount = _cursor.getInt(_cursorIndexOfVideoCount);
            final long _tmpVideoSize;
            _tmpVideoSize = _cursor.getLong(_cursorIndexOfVideoSize);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new Playlist(_tmpPId,_tmpTitle,_tmpIconPath,_tmpVideoCount,_tmpVideoSize,_tmpUpdateTime);
          } else {
            // No match yields null rather than an exception, so callers must check the result.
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
  public Object delete(final Playlist playlist, Continuation<? super Unit> continuation) {
    // The delete runs in a transaction like the other writes, so a failure in the adapter leaves
    // the table unchanged.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          deletionAdapter.handle(playlist);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updatePlaylistTitle(final long id, final String title, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Acquiring takes the shared compiled statement. Arguments are bound before the
        // transaction opens, and the statement is released in the finally block even when the
        // update fails.
        final SupportSQLiteStatement _stmt = updateTitleStatement.acquire();
        int _argIndex = 1;
        // A null title clears the stored title to SQL NULL rather than leaving it unchanged.
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, title);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          // The count of changed rows is ignored, so an id that matches no playlist completes
          // quietly with zero rows changed.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Release comes after endTransaction, so the statement is handed back only once the
          // write is committed or rolled back.
          updateTitleStatement.release(_stmt);
        }
      }
    }, continuation);
  }
}
