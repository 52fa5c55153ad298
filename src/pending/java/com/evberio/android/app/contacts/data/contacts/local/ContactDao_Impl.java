package com.evberio.android.app.contacts.data.contacts.local;

import X0.k_2;

import android.database.Cursor;

import androidx.lifecycle.z_2;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.h_2;
import androidx.room.i_2;
import androidx.room.v_2;

import com.evberio.android.app.contacts.data.contacts.local.model.ContactEntity;
import com.evberio.android.app.contacts.data.contacts.remote.model.LinkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContactDao_Impl implements ContactDao {
    /**
     * Tags are stored as JSON text in column 6 through this converter.
     */
    private final ContactTagConverters tagConverters = new ContactTagConverters();
    private final RoomDatabase database;
    private final h_2<ContactEntity> updateAdapter;
    private final i_2<ContactEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ContactDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new i_2<ContactEntity>(database) {
            protected String e() {
                // OR REPLACE makes a row with a conflicting key overwrite the old one instead of
                // failing, so insert and insertAll also act as updates.
                return "INSERT OR REPLACE INTO `ContactEntity` (`userId`,`contactNote`,`isKnown`,`isLinked`,`isFavorite`,`tags`,`linkStatus`) VALUES (?,?,?,?,?,?,?)";
            }

            // Indexes 1 to 7 follow the column order in the SQL above. Booleans bind as 1 or 0, so
            // isKnown true binds 1.
            protected void i(k_2 statement, ContactEntity value) {
                statement.o0(1, value.getUserId());
                statement.o0(2, value.getContactNote());
                statement.B0(3, (long) (((value.isKnown() ? 1 : 0))));
                statement.B0(4, (long) (((value.isLinked() ? 1 : 0))));
                statement.B0(5, (long) (((value.isFavorite() ? 1 : 0))));
                String tmp = tagConverters.toJson(value.getTags());
                statement.o0(6, tmp);
                // A null status binds SQL NULL in column 7 rather than going through the enum
                // switch, which would throw on null.
                if ((value.getLinkStatus() == null)) {
                    statement.U0(7);
                } else {
                    statement.o0(7, __LinkStatus_enumToString(value.getLinkStatus()));
                }
            }
        };
        this.updateAdapter = new h_2<ContactEntity>(database) {
            protected String e() {
                return "UPDATE OR REPLACE `ContactEntity` SET `userId` = ?,`contactNote` = ?,`isKnown` = ?,`isLinked` = ?,`isFavorite` = ?,`tags` = ?,`linkStatus` = ? WHERE `userId` = ?";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            public String e() {
                String query = "DELETE FROM ContactEntity WHERE userId = ?";
                return query;
            }
        };
    }

    /**
     * Status is stored by constant name. A LinkStatus constant without a case here makes its
     * insert throw IllegalArgumentException.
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

    public e7.a_2 insert(ContactEntity contact) {
        return e7.a_2.p(new Callable<Void>() {
            public Void call() throws Exception {
                database.e();
                try {
                    insertionAdapter.k(contact);
                    // Reached only if the write did not throw; an exception skips it and goes
                    // straight to the finally block.
                    database.D();
                    return null;
                } finally {
                    database.i();
                }
            }
        });
    }

    public e7.a_2 insertAll(List<ContactEntity> contacts) {
        return e7.a_2.p(new Callable<Void>() {
            public Void call() throws Exception {
                database.e();
                try {
                    // The whole list is written between one e() and i() pair, not one pair per
                    // contact.
                    insertionAdapter.j(contacts);
                    database.D();
                    return null;
                } finally {
                    database.i();
                }
            }
        });
    }

    public e7.a_2 deleteContact(String contactId) {
        return e7.a_2.p(new Callable<Void>() {
            public Void call() throws Exception {
                // Acquired outside the try so the outer finally always hands it back to
                // deleteStatement, even if the delete throws.
                k_2 _stmt = deleteStatement.b();
                // An id with no matching row deletes nothing and raises no error.
                _stmt.o0(1, contactId);
                try {
                    database.e();
                    try {
                        _stmt.p();
                        database.D();
                        return null;
                    } finally {
                        database.i();
                    }
                } finally {
                    deleteStatement.h(_stmt);
                }
            }
        });
    }

    public z_2<List<String>> getUnlinkedContactIds() {
        v_2 _statement = v_2.e("SELECT userId FROM ContactEntity WHERE isLinked = 0", 0);
        return database.m().e(new String[]{"ContactEntity"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                Cursor _cursor = W0.b_2.b(database, _statement, false, null);
                try {
                    // Presized to the row count; an empty table yields an empty list, never null.
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.getString(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only when the Callable is finalized, not after each call, so the statement
            // stays usable on every run.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    public z_2<List<String>> getLinkedContactIds() {
        // The insert adapter only writes 0 or 1 for isLinked, so this query and the isLinked = 0
        // one together cover every row.
        v_2 _statement = v_2.e("SELECT userId FROM ContactEntity WHERE isLinked = 1", 0);
        return database.m().e(new String[]{"ContactEntity"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                Cursor _cursor = W0.b_2.b(database, _statement, false, null);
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

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
