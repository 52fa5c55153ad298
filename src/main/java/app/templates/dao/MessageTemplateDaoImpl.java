/*
 * Stores message templates in a Room database as rows of id, template text and sort_index, and
 * reads them back ordered by sort_index. The two insert statements differ only in conflict
 * handling: the single insert replaces a row with the same id, while insertAll aborts on a clash.
 * insert defers its work into a Completable, whereas insertAll, deleteAll and upsertAll run
 * immediately on the calling thread, each in its own transaction. getAll returns LiveData that
 * requeries when the template table changes.
 */
package app.templates.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageTemplateDaoImpl extends MessageTemplateRoomDao {
  private final RoomDatabase database;

  // Fails the statement on a duplicate id; insertAll uses it, so one clashing template rolls back
  // the whole batch.
  private final EntityInsertionAdapter<MessageTemplateEntity> insertAbortAdapter;

  // Replaces any existing row with the same id; insert uses it.
  private final EntityInsertionAdapter<MessageTemplateEntity> insertReplaceAdapter;

  // Deletes the row whose id matches the bound value; IS also matches a NULL id.
  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public MessageTemplateDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAbortAdapter = new EntityInsertionAdapter<MessageTemplateEntity>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `MessageTemplateEntity` (`id`,`template`,`sort_index`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement _stmt, MessageTemplateEntity value) {
        // Parameters bind by 1-based position, following the column order of the INSERT text.
        _stmt.bindString(1, value.getId());
        _stmt.bindString(2, value.getTemplate());
        // sort_index is stored as an integer and drives the ORDER BY in getAll.
        _stmt.bindLong(3, value.getSortIndex());
      }
    };
    this.insertReplaceAdapter = new EntityInsertionAdapter<MessageTemplateEntity>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `MessageTemplateEntity` (`id`,`template`,`sort_index`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement _stmt, MessageTemplateEntity value) {
        _stmt.bindString(1, value.getId());
        _stmt.bindString(2, value.getTemplate());
        _stmt.bindLong(3, value.getSortIndex());
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MessageTemplateEntity WHERE id IS ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MessageTemplateEntity";
        return _query;
      }
    };
  }

  // Empty because all three columns bind directly as text or integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Room check that throws if this blocking write runs inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Borrows the shared compiled DELETE; the outer finally returns it even if the transaction
    // fails.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // Without this call, endTransaction would roll back the delete.
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MessageTemplateEntity>> getAll() {
    // Rows come back in ascending sort_index order; for example, indexes 2, 0, 1 are returned as
    // 0, 1, 2, and the query gives no order for ties.
    final String _sql = "SELECT * FROM MessageTemplateEntity ORDER BY sort_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker reruns the callable after writes to MessageTemplateEntity, so table changes
    // produce a fresh list.
    return database.getInvalidationTracker().createLiveData(new String[]{"MessageTemplateEntity"}, false, new Callable<List<MessageTemplateEntity>>() {
      @Override
      public List<MessageTemplateEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
          // An empty table yields an empty list rather than null.
          final List<MessageTemplateEntity> _result = new ArrayList<MessageTemplateEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageTemplateEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTemplate;
            _tmpTemplate = _cursor.getString(_cursorIndexOfTemplate);
            final int _tmpSortIndex;
            _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
            _item = new MessageTemplateEntity(_tmpId,_tmpTemplate,_tmpSortIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query must live as long as the LiveData's callable, because it reruns on each
        // invalidation.
        _statement.release();
      }
    });
  }

  @Override
  public Completable insert(final MessageTemplateEntity messageTemplates) {
    // Nothing is written until the Completable is subscribed, and each subscription writes again;
    // a repeat simply replaces the same row.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          insertReplaceAdapter.insert(messageTemplates);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<MessageTemplateEntity> messageTemplates) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A single duplicate id throws here, skipping setTransactionSuccessful, so endTransaction
      // rolls back every row inserted so far.
      insertAbortAdapter.insert(messageTemplates);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<MessageTemplateEntity> templates) {
    // The transaction makes whatever writes the superclass upsertAll performs commit together, or
    // roll back entirely if it throws.
    database.beginTransaction();
    try {
      super.upsertAll(templates);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
