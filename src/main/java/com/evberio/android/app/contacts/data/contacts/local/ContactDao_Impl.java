/*
 * Implements ContactDao on a RoomDatabase. Writes go through prepared insert and delete
 * statements, each run inside its own transaction within a deferred Completable. The two id
 * queries return LiveData that reruns whenever the ContactEntity table is invalidated. Tags go
 * through ContactTagConverters and LinkStatus values are stored as their names.
 */
package com.evberio.android.app.contacts.data.contacts.local;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import io.reactivex.rxjava3.core.Completable;

import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity;
import com.evberio.android.app.contacts.data.contacts.remote.model.LinkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContactDao_Impl implements ContactDao {
    /**
     * Turns the tag list into the JSON text kept in the tags column.
     */
    private final ContactTagConverters tagConverters = new ContactTagConverters();
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<ContactEntity> updateAdapter;
    private final EntityInsertionAdapter<ContactEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ContactDao_Impl(RoomDatabase database) {
        this.database = database;
        // Because of OR REPLACE, inserting an entity whose userId already exists overwrites that
        // row instead of failing, so insertAll can refresh cached pages without deleting them
        // first.
        this.insertionAdapter = new EntityInsertionAdapter<ContactEntity>(database) {
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ContactEntity` (`userId`,`contactNote`,`isKnown`,`isLinked`,`isFavorite`,`tags`,`linkStatus`) VALUES (?,?,?,?,?,?,?)";
            }

            protected void bind(SupportSQLiteStatement statement, ContactEntity value) {
                statement.bindString(1, value.getUserId());
                statement.bindString(2, value.getContactNote());
                // Each boolean is stored as 1 or 0, and getLinkedContactIds and
                // getUnlinkedContactIds compare against exactly these values.
                statement.bindLong(3, (long) (((value.isKnown() ? 1 : 0))));
                statement.bindLong(4, (long) (((value.isLinked() ? 1 : 0))));
                statement.bindLong(5, (long) (((value.isFavorite() ? 1 : 0))));
                String tmp = tagConverters.taglistToJson(value.getTags());
                statement.bindString(6, tmp);
                // A missing link status becomes SQL NULL rather than reaching the enum mapper,
                // which has no case for null.
                if ((value.getLinkStatus() == null)) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, __LinkStatus_enumToString(value.getLinkStatus()));
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactEntity>(database) {
            protected String createQuery() {
                // Binds the same seven columns as the insert, plus the key for the WHERE clause in
                // position 8.
                return "UPDATE OR REPLACE `ContactEntity` SET `userId` = ?,`contactNote` = ?,`isKnown` = ?,`isLinked` = ?,`isFavorite` = ?,`tags` = ?,`linkStatus` = ? WHERE `userId` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, ContactEntity value) {
                statement.bindString(1, value.getUserId());
                statement.bindString(2, value.getContactNote());
                statement.bindLong(3, value.isKnown() ? 1 : 0);
                statement.bindLong(4, value.isLinked() ? 1 : 0);
                statement.bindLong(5, value.isFavorite() ? 1 : 0);
                statement.bindString(6, tagConverters.taglistToJson(value.getTags()));
                if (value.getLinkStatus() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, __LinkStatus_enumToString(value.getLinkStatus()));
                }
                // The WHERE key is the entity's own userId, so the update targets the row that
                // already holds that id.
                statement.bindString(8, value.getUserId());
            }
        };
        // A single compiled DELETE is shared by all calls. Each use must acquire it and then
        // release it.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                String query = "DELETE FROM ContactEntity WHERE userId = ?";
                return query;
            }
        };
    }

    /**
     * Maps each constant to its exact name, which is the text stored in the linkStatus column. Any
     * constant not listed here throws, so a new LinkStatus value needs a case added.
     */
    private String __LinkStatus_enumToString(LinkStatus _value) {
        switch (_value) {
            case PENDING:
                return "PENDING";
            case ACCEPTED:
                return "ACCEPTED";
            case REJECTED:
                return "REJECTED";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    /**
     * Nothing touches the database until the Completable is subscribed. The row is committed only
     * if insert returns normally, because an exception skips setTransactionSuccessful and
     * endTransaction then rolls back.
     */
    public Completable insert(ContactEntity contact) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(contact);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * The whole list is written in one transaction, so if any row fails, none of the batch is
     * kept.
     */
    public Completable insertAll(List<ContactEntity> contacts) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(contacts);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Deleting an id that has no row changes zero rows and still completes without error.
     */
    public Completable deleteContact(String contactId) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                // The statement is acquired and bound before the transaction starts, and the outer
                // finally releases it even when the delete or the commit throws.
                SupportSQLiteStatement _stmt = deleteStatement.acquire();
                _stmt.bindString(1, contactId);
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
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

    public LiveData<List<String>> getUnlinkedContactIds() {
        // Acquired once per LiveData and reused each time the query reruns.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT userId FROM ContactEntity WHERE isLinked = 0", 0);
        // The query reruns when ContactEntity changes. The false argument means the query is not
        // wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"ContactEntity"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column 0 is userId, the only selected column, and the cursor count presizes
                    // the list.
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.getString(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is released only when the callable is garbage-collected, because every
            // reload of the LiveData needs it again.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    public LiveData<List<String>> getLinkedContactIds() {
        // Same as the unlinked query, but it selects rows whose isLinked was stored as 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT userId FROM ContactEntity WHERE isLinked = 1", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"ContactEntity"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.getString(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reports no required converters, since ContactTagConverters is constructed directly in this
     * class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
