/*
 * Implements the limits store on a Room database, with the SQL for the PRLimitsEntity table
 * written out by hand. saveLimits writes a whole list in one transaction through an insertion
 * adapter. getLimit reads one row by name into a new PRLimitsEntity. Neither method touches the
 * database until the returned Completable or Single is subscribed.
 */
package app.limits;

import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;

import com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomLimitsDataSource extends LimitsDataSource {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PRLimitsEntity> insertionAdapter;

  public RoomLimitsDataSource(RoomDatabase __db) {
    this.database = __db;
    // The adapter pairs the insert statement below with a binder, so insert(list) can reuse one
    // compiled statement for every entity.
    this.insertionAdapter = new EntityInsertionAdapter<PRLimitsEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes SQLite delete a row that clashes on a unique constraint and insert the
        // new one, rather than failing the whole batch.
        return "INSERT OR REPLACE INTO `PRLimitsEntity` (`name`,`limit`,`currently_used`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, PRLimitsEntity entity) {
        // Bind indices are 1-based and must follow the column order in the INSERT: name, limit,
        // currently_used.
        statement.bindString(1, entity.getName());
        statement.bindLong(2, entity.getLimit());
        statement.bindLong(3, entity.getCurrently_used());
      }
    };
  }

  @Override
  public Completable saveLimits(final List<PRLimitsEntity> limits) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The whole list is written in one transaction. If insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch.
        database.beginTransaction();
        try {
          insertionAdapter.insert(limits);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<PRLimitsEntity> getLimit(final String limitName) {
    // IS compares like = for a bound string, but unlike = it would also treat two NULLs as equal.
    final String _sql = "SELECT * FROM prlimitsentity WHERE name IS ?";
    // The statement is acquired and bound when getLimit is called. Every subscription to the
    // returned Single reuses this one bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, limitName);
    return RxRoom.createSingle(new Callable<PRLimitsEntity>() {
      @Override
      public PRLimitsEntity call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false, null);
          try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "limit");
            final int _cursorIndexOfCurrentlyUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "currently_used");
            final PRLimitsEntity _result;
            // Only the first row is read. Any further rows with the same name are ignored.
            if (_cursor.moveToFirst()) {
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpLimit;
              _tmpLimit = _cursor.getInt(_cursorIndexOfLimit);
              final int _tmpCurrentlyUsed;
              _tmpCurrentlyUsed = _cursor.getInt(_cursorIndexOfCurrentlyUsed);
              _result = new PRLimitsEntity(_tmpName,_tmpLimit,_tmpCurrentlyUsed);
            } else {
              _result = null;
            }
            // RxJava forbids emitting null, so a missing row turns into an EmptyResultSetException
            // error on the Single. The transaction is marked successful only when a row was found.
            if (_result != null) {
              database.setTransactionSuccessful();
              return _result;
            } else {
              throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
            }
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // The pooled statement goes back to Room's pool when this callable is finalized, not after
      // each query, because resubscribing runs it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The entity uses only int and String columns, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
