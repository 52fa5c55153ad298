/*
 * Backs the footprint DAO with SQLite statements on a Room database, turning FootprintEntity
 * objects into rows of id, title, isFrequentlyUsed and position and back again. Writes and the id
 * lookup are wrapped in Completable or Maybe and run only when subscribed, each write inside its
 * own transaction. count blocks the calling thread, countSingle emits through RxRoom, and
 * observeAll returns LiveData that requeries whenever the footprint table changes. findById and
 * observeAll rebuild entities the same way, turning the stored 1 or 0 back into a boolean.
 */
package app.footprints.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evberio.android.app.footprints.data.local.model.FootprintEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FootprintDaoImpl extends FootprintDao {
  private final RoomDatabase database;

  // Writes rows with INSERT OR REPLACE, so an entity whose id already exists overwrites the stored
  // row instead of failing; upsertAll relies on this.
  private final EntityInsertionAdapter<FootprintEntity> insertionAdapter;

  // Updates the row matched by id; ABORT makes a constraint conflict fail the statement.
  private final EntityDeletionOrUpdateAdapter<FootprintEntity> updateAdapter;

  // One compiled DELETE of every footprint row, acquired and released around each deleteAll run so
  // it can be reused.
  private final SharedSQLiteStatement deleteStatement;

  public FootprintDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FootprintEntity>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FootprintEntity` (`id`,`title`,`isFrequentlyUsed`,`position`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement _stmt, FootprintEntity value) {
        // Bind indexes are 1-based and follow the column order in the INSERT text, so changing one
        // requires changing the other.
        _stmt.bindString(1, value.getId());
        _stmt.bindString(2, value.getTitle());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; readers
        // turn it back with != 0.
        final int _tmp = value.isFrequentlyUsed() ? 1 : 0;
        _stmt.bindLong(3, _tmp);
        _stmt.bindLong(4, value.getPosition());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FootprintEntity>(database) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `FootprintEntity` SET `id` = ?,`title` = ?,`isFrequentlyUsed` = ?,`position` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement _stmt, FootprintEntity value) {
        _stmt.bindString(1, value.getId());
        _stmt.bindString(2, value.getTitle());
        final int _tmp = value.isFrequentlyUsed() ? 1 : 0;
        _stmt.bindLong(3, _tmp);
        _stmt.bindLong(4, value.getPosition());
        // The fifth placeholder is the WHERE id, bound to the same value as the SET id, so an
        // updated row keeps its key.
        _stmt.bindString(5, value.getId());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "delete from footprintentity";
        return _query;
      }
    };
  }

  // No type converters are needed because every column binds directly as text or integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable deleteAll() {
    // fromCallable defers the delete until subscription, and each subscription runs it again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // acquire hands out the shared compiled statement; the outer finally returns it even when
        // the transaction throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Marking success before endTransaction commits; if executeUpdateDelete throws, this
            // is skipped and endTransaction rolls back.
            database.setTransactionSuccessful();
            return null;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Maybe<FootprintEntity> findById(final String id) {
    // IS is used instead of =, so the comparison also matches when both sides are NULL.
    final String _sql = "select * from footprintentity where id is ?";
    // Bound once here, outside the callable, so every subscription reruns the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    return Maybe.fromCallable(new Callable<FootprintEntity>() {
      @Override
      public FootprintEntity call() throws Exception {
        // false skips copying the cursor, and null supplies no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name because select * does not fix their order; a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsFrequentlyUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isFrequentlyUsed");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final FootprintEntity _result;
          // Only the first row is read; with no row the callable returns null, which
          // Maybe.fromCallable turns into an empty completion rather than an error.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final boolean _tmpIsFrequentlyUsed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFrequentlyUsed);
            // Any nonzero stored value reads as true; for example, 1 gives true and 0 gives false.
            _tmpIsFrequentlyUsed = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result = new FootprintEntity(_tmpId,_tmpTitle,_tmpIsFrequentlyUsed,_tmpPosition);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this callable is garbage-collected, because the
        // Maybe may be subscribed many times.
        _statement.release();
      }
    });
  }

  @Override
  public int count() {
    // count(id) counts rows with a non-null id, and an aggregate always yields one row, so an
    // empty table gives 0.
    final String _sql = "select count(id) from footprintentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room check that throws if this blocking read is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // Falls back to 0 if the cursor has no row at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once here because, unlike the deferred reads, this statement runs exactly
      // once.
      _statement.release();
    }
  }

  @Override
  public Single<Integer> countSingle() {
    final String _sql = "select count(id) from footprintentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the callable for each subscription; a missing or null count is
    // signalled as EmptyResultSetException instead of being emitted.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty or null result becomes an error. With 3 stored
          // rows the Single emits 3, and with none it emits 0.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<FootprintEntity>> observeAll() {
    final String _sql = "select * from footprintentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's invalidation tracker reruns the callable whenever the footprintentity table is
    // written; false means the query does not run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"footprintentity"}, false, new Callable<List<FootprintEntity>>() {
      @Override
      public List<FootprintEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIsFrequentlyUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "isFrequentlyUsed");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          // The list is sized from the row count so it does not grow during the loop; an empty
          // table gives an empty list, never null.
          final List<FootprintEntity> _result = new ArrayList<FootprintEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FootprintEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final boolean _tmpIsFrequentlyUsed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFrequentlyUsed);
            _tmpIsFrequentlyUsed = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new FootprintEntity(_tmpId,_tmpTitle,_tmpIsFrequentlyUsed,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable upsertAll(final List<FootprintEntity> footprints) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The whole list goes in one transaction, so if any row fails nothing is committed; an
        // empty list commits without writing.
        database.beginTransaction();
        try {
          insertionAdapter.insert(footprints);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }
}
