/*
 * Per-account SQLite store for messages, users and pictures, opened through a SQLiteOpenHelper
 * whose file is named after the account and whose schema is at version 12. The nested helper
 * creates the tables for a new file and, on upgrade, runs cumulative steps that rewrite old rows
 * into the current layout. The delete and query methods log any SQLiteException to the crash
 * reporter and return -1, null or false instead of throwing. Static helpers turn a MESSAGES cursor
 * row into a MessageDom or a PRMessage. They decode the JSON attachments column and derive the
 * transmission status from from_id, other_id and the stored internal_state ordinal.
 */
package com.evberio.android.app.core.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evberio.android.app.content.model.PRAttachment;
import com.evberio.android.app.content.model.PRAttachmentCommand;
import com.evberio.android.app.content.model.PRAttachmentLocation;
import com.evberio.android.app.content.model.PRAttachmentPicture;
import com.evberio.android.app.content.model.PRMessage;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.data.model.PictureDom;
import com.evberio.android.app.messages.data.model.MessageAttachmentDom;
import com.evberio.android.app.messages.data.model.MessageAttachmentDomKt;
import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.profile.data.model.ProfileDom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EvbeRioDB {

    /**
     * Ordinals are stored in the internal_state column, and the version-1 upgrade writes 0 to 4 in
     * this order. Reordering or inserting constants would therefore change what existing rows
     * mean.
     */
    public enum MSG_DB_STATE {
        NOTHING,
        INSERTING,
        UPDATING,
        DELETING,
        DRAFT
    }

    /**
     * Turns upload ids into image attachments that hold only the id. Null or zero-length input
     * gives null, and empty tokens are skipped. So "".split(" "), which yields one empty token,
     * gives an empty list rather than null, and "a  b" gives two images.
     */
    private static List<MessageAttachmentDom.Image> toImageList(String[] tokens) {
        if ((tokens == null) || (tokens.length == 0)) {
            return null;
        }

        List<MessageAttachmentDom.Image> res = new Vector<>(tokens.length);
        for (String uploadId : tokens) {
            if (!TextUtils.isEmpty(uploadId)) {
                res.add(new MessageAttachmentDom.Image(new PictureDom(uploadId)));
            }
        }

        return res;
    }

    /**
     * Builds a MessageDom from the row the cursor is positioned on. The row must include _id,
     * other_id, text, date, locked, unread, from_id, internal_state and attachments. The partner
     * is a profile holding only other_id, a null text becomes "", the flags are true for any value
     * above zero, and attachments may be null.
     */
    public static MessageDom cursorToMessage(final Cursor cursor) {
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        final String otherId = cursor.getString(cursor.getColumnIndex("other_id"));
        final ProfileDom partner = ProfileDom.Companion.fromId(otherId);
        final String message = cursor.getString(cursor.getColumnIndex("text"));
        final String date = cursor.getString(cursor.getColumnIndex("date"));
        final boolean locked = cursor.getShort(cursor.getColumnIndex("locked")) > 0;
        final boolean unread = cursor.getShort(cursor.getColumnIndex("unread")) > 0;
        final MessageDom.TransmissionStatus status = readTransmissionStatus(cursor);
        final List<MessageAttachmentDom> attachments = parseAttachments(cursor.getString(cursor.getColumnIndex("attachments")));

        return new MessageDom(
                id,
                partner,
                message != null ? message : "",
                date,
                status,
                locked,
                unread,
                attachments);
    }

    /**
     * Reads a MESSAGES row into the older message model, as the message migration validator
     * (database/migration/DatabaseMigrationWorker) compares it: sender and recipient as profiles
     * holding only their ids, flags true for any value above zero, the stored internal_state as
     * MSG_DB_STATE (null when out of range) and the attachments as PRAttachments (null as in
     * parseAttachments).
     */
    public static PRMessage messageFromCursor(final Cursor cursor) {
        final PRMessage message = new PRMessage(cursor.getString(cursor.getColumnIndex("_id")));
        final String fromId = cursor.getString(cursor.getColumnIndex("from_id"));
        final String toId = cursor.getString(cursor.getColumnIndex("to_id"));
        final int internalState = cursor.getInt(cursor.getColumnIndex("internal_state"));

        message.from = fromId != null ? ProfileDom.Companion.fromId(fromId) : null;
        message.to = toId != null ? ProfileDom.Companion.fromId(toId) : null;
        message.text = cursor.getString(cursor.getColumnIndex("text"));
        message.date = cursor.getString(cursor.getColumnIndex("date"));
        message.unread = cursor.getShort(cursor.getColumnIndex("unread")) > 0;
        message.locked = cursor.getShort(cursor.getColumnIndex("locked")) > 0;
        message.spam = cursor.getShort(cursor.getColumnIndex("spam")) > 0;
        message.expires = cursor.getString(cursor.getColumnIndex("expires"));
        if (internalState >= 0 && internalState < MSG_DB_STATE.values().length) {
            message.mDatabaseState = MSG_DB_STATE.values()[internalState];
        }
        message.attachments = parsePrAttachments(cursor.getString(cursor.getColumnIndex("attachments")));

        return message;
    }

    /**
     * The attachments column as PRAttachments, with the types and the rules of parseAttachments: a
     * command keeps its params other than "action" (which is its own field) and index -1 when it has
     * none. An entry that can't be read (a JSONException, or a command without an action) discards
     * the whole list.
     */
    private static List<PRAttachment> parsePrAttachments(final String foreignValue) {
        if (TextUtils.isEmpty(foreignValue)) {
            return null;
        }
        try {
            final JSONArray jsonArray = new JSONArray(foreignValue);
            final List<PRAttachment> attachments = new ArrayList<>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonAttachment = jsonArray.getJSONObject(i);
                final JSONObject params;

                switch (jsonAttachment.getString("type")) {
                    case "COMMAND":
                        params = jsonAttachment.getJSONObject("params");
                        final String action = params.getString("action");

                        params.remove("action");
                        attachments.add(new PRAttachmentCommand(
                                jsonAttachment.optInt("index", PRAttachmentCommand.NO_INDEX), action, params));
                        break;
                    case "LOCATION":
                        params = jsonAttachment.getJSONObject("params");
                        attachments.add(new PRAttachmentLocation(
                                (float) params.getDouble("lat"),
                                (float) params.getDouble("long"),
                                params.getBoolean("sensor"),
                                params.optString("name")));
                        break;
                    case "IMAGE":
                        params = jsonAttachment.getJSONObject("params");
                        attachments.add(new PRAttachmentPicture(new PRPicture(
                                params.getString("id"), params.getString("token"), null, params.getString("url_token"))));
                        break;
                    // An unknown type is skipped without failing the rest of the list.
                    default:
                        break;
                }
            }

            if (attachments.size() > 0) {
                return attachments;
            }
        } catch (final JSONException | IllegalArgumentException ignored) {
        }

        return null;
    }

    static private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Log tag made of the outer class's simple name plus "$a", giving "EvbeRioDB$a".
         */
        private final static String TAG = EvbeRioDB.class.getSimpleName() + "$a";

        /**
         * Account id bound into the version-1 upgrade so each message's own side can be told apart
         * from the partner's side.
         */
        private final String account;

        // Database creation SQL statement
        private static final String DATABASE_CREATE_MESSAGES = "create table MESSAGES (_id text unique not null, headline text, text text, date text, from_id text, to_id text, other_id text, complete integer, unread integer, locked integer, spam integer, expires text,attachments text,internal_state integer not null default 0);";

        // Database creation SQL statement
        private static final String DATABASE_CREATE_USERS = "create table USERS (_id text unique not null, name text, type text, status text, online_status text, last_login text, date_visited text, headline text, contact blob, location blob, non_contactable integer, deactivated integer, is_online integer, is_favorite integer, is_in_folder integer, preview_pic blob, internal_state text, blocked integer default 0);";

        // Database creation SQL statement
        private static final String DATABASE_CREATE_PICTURES = "create table PICTURES (_id text unique not null, token text, url_token text,comment text,rating text, width integer, height integer);";

        /**
         * The account string is the database file name handed to SQLiteOpenHelper, so each account
         * gets its own file. The helper keeps the application context rather than the given one.
         * Version 12 decides which onUpgrade steps run.
         */
        public DatabaseHelper(final Context context, final String account) {
            super(context.getApplicationContext(), account, null, 12);

            this.account = account;
        }

        /**
         * Runs only for a new file. It creates MESSAGES, then its five indexes, then USERS and
         * PICTURES; each index needs MESSAGES to exist first.
         */
        private void createTables(final SQLiteDatabase database) {
            Timber.tag(TAG).d("Creating DBs");

            database.execSQL(DATABASE_CREATE_MESSAGES);
            database.execSQL("create index msg_to_date on MESSAGES(to_id,date);");
            database.execSQL("create index msg_from_date on MESSAGES(from_id,date);");
            database.execSQL("create index msg_from_internal_state_data on MESSAGES(from_id,internal_state,date);");
            database.execSQL("create index msg_to_internal_state_data on MESSAGES(to_id,internal_state,date);");
            database.execSQL("create index msg_other_id_data on MESSAGES(other_id,date);");
            database.execSQL(DATABASE_CREATE_USERS);
            database.execSQL(DATABASE_CREATE_PICTURES);
        }

        @Override
        public void onCreate(final SQLiteDatabase database) {
            // An SQLException is only logged, not rethrown, so opening continues with whatever
            // tables were created before the failure.
            try {
                createTables(database);
            } catch (final SQLException e) {
                Timber.tag(TAG).e(e.toString());
            }
        }

        /**
         * The steps are cumulative. Apart from the first, which runs only for version 1, each step
         * runs when oldVersion is at or below its number, so a file at version 4 runs the steps
         * for 5 through 11 in order. Order matters here: the 7 and 8 steps clear TABLE_FOOTPRINTS
         * before the 10 step drops it.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
            Timber.tag(TAG).d("Upgrading DB from %d to %d...", oldVersion, newVersion);

            // Rebuilds MESSAGES. other_id becomes the side of each message that is not the
            // account: to_id when the account sent it, from_id otherwise. The textual
            // internal_state becomes the MSG_DB_STATE ordinal, e.g. 'UPDATING' becomes 2 and any
            // unrecognised text becomes 0 (NOTHING).
            if (oldVersion == 1) {
                database.execSQL("CREATE TABLE MESSAGES_new (_id text unique not null, headline text, text text, date text, from_id text, to_id text, other_id text, complete integer, unread integer, locked integer, spam integer, expires text, attachments text,internal_state integer not null default 0);");
                database.execSQL("INSERT INTO MESSAGES_new SELECT _id, headline, text, date, from_id, to_id, (CASE WHEN from_id = ? THEN to_id ELSE from_id END), complete, unread, locked, spam, expires, attachments, (CASE WHEN internal_state = 'DRAFT' THEN 4 WHEN internal_state = 'DELETING' THEN 3 WHEN internal_state = 'UPDATING' THEN 2 WHEN internal_state = 'INSERTING' THEN 1 ELSE 0 END) FROM MESSAGES;", new Object[]{account});
                // Dropping the old table also removes its indexes, which is why the indexes are
                // created again on the renamed table.
                database.execSQL("DROP TABLE MESSAGES;");
                database.execSQL("ALTER TABLE MESSAGES_new RENAME TO MESSAGES;");
                database.execSQL("create index msg_from_internal_state_data on MESSAGES(from_id,internal_state,date);");
                database.execSQL("create index msg_to_internal_state_data on MESSAGES(to_id,internal_state,date);");
                database.execSQL("create index msg_other_id_data on MESSAGES(other_id,date);");
            }
            if (oldVersion <= 2) {
                database.execSQL("ALTER TABLE USERS ADD COLUMN blocked integer default 0;");
            }
            // Converts attachments from space-separated upload ids to a JSON array of image
            // attachments, one per non-empty id, and writes each rewritten row back by its _id. A
            // row with null attachments is left as it is. A row holding only empty ids gets "[]".
            if (oldVersion <= 5) {
                final Cursor cursor = database.query("MESSAGES", null, null, null, null, null, null);
                final ContentValues contentValues = new ContentValues();

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final String oldAttachments = cursor.getString(cursor.getColumnIndex("attachments"));

                        if (oldAttachments != null) {
                            final JSONArray newAttachments = new JSONArray();
                            final List<MessageAttachmentDom.Image> imageAttachmentDoms = EvbeRioDB.toImageList(oldAttachments.split(" "));

                            if (imageAttachmentDoms != null) {
                                for (MessageAttachmentDom.Image attache : imageAttachmentDoms) {
                                    newAttachments.put(MessageAttachmentDomKt.getJson(attache));
                                }
                            }

                            contentValues.clear();
                            contentValues.put("attachments", newAttachments.toString());
                            database.update("MESSAGES", contentValues, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                        }
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
            // Sets the contact, location and preview_pic blobs to NULL in every user row; the
            // columns themselves stay.
            if (oldVersion <= 6) {
                final ContentValues values = new ContentValues();

                values.putNull("contact");
                values.putNull("location");
                values.putNull("preview_pic");
                database.update("USERS", values, null, null);
            }
            if (oldVersion <= 7) {
                // clear old table TABLE_FOOTPRINTS
                database.delete("TABLE_FOOTPRINTS", null, null);
            }
            if (oldVersion <= 8) {
                // clear old table TABLE_FOOTPRINTS
                database.delete("TABLE_FOOTPRINTS", null, null);
                database.execSQL("DROP TABLE TABLE_RAW_FOOTPRINTS");
            }
            // Adds the picture columns that DATABASE_CREATE_PICTURES already contains for new
            // files, then drops RAW_PICTURES.
            if (oldVersion <= 9) {
                database.execSQL("ALTER TABLE PICTURES ADD COLUMN url_token text;");
                database.execSQL("ALTER TABLE PICTURES ADD COLUMN width integer;");
                database.execSQL("ALTER TABLE PICTURES ADD COLUMN height integer;");
                database.execSQL("DROP TABLE RAW_PICTURES");
            }
            if (oldVersion <= 10) {
                database.execSQL("DROP TABLE TABLE_FOOTPRINTS");
            }
            // Existing user rows get the default 0, so they read as not deactivated.
            if (oldVersion <= 11) {
                database.execSQL("ALTER TABLE USERS ADD COLUMN deactivated integer default 0;");
            }
            Timber.tag(TAG).d("Done upgrading DB from %d to %d...", oldVersion, newVersion);
        }
    }

    /**
     * Non-empty account id, as checked by the constructor; it is also the database file name.
     */
    private final String account;
    private final DatabaseHelper dbHelper;

    /**
     * Constructor.
     *
     * @param context the context
     * @param account this account
     * @throws IllegalArgumentException will be thrown if the given account is invalid
     */
    public EvbeRioDB(final Context context, final String account) throws IllegalArgumentException {
        if (TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException("Given account is not valid!");
        }

        this.account = account;
        // Creating the helper does not open the file. SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
        // runs.
        dbHelper = new DatabaseHelper(context, account);
    }

    /** The account whose file this is (EvbeRioProvider reopens the file when another account logs in). */
    public String getOwnerId() {
        return account;
    }

    /** The open database itself, for the content provider's queries (content/provider/ProviderDelegate). */
    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's open database; a later getReadableDatabase or getWritableDatabase call
     * opens it again.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Decodes the JSON attachments column into MessageAttachmentDom values. Null or empty text, an
     * empty array, or an array holding only unknown types all give null. For a command, missing
     * params fields become "" through optString and a missing index becomes -1. Image and location
     * fields are required; a missing one, a missing type or malformed JSON throws JSONException,
     * which discards the whole list. For example,
     * [{"type":"IMAGE","params":{"id":"p","token":"t","url_token":"u"}},{"type":"X"}] gives one
     * image.
     */
    private static List<MessageAttachmentDom> parseAttachments(final String foreignValue) {
        if (TextUtils.isEmpty(foreignValue)) {
            return null;
        }
        try {
            final JSONArray jsonArray = new JSONArray(foreignValue);

            if (jsonArray.length() > 0) {
                final List<MessageAttachmentDom> attachments = new ArrayList<>(jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonAttachment = jsonArray.getJSONObject(i);
                    final MessageAttachmentDom attachment;

                    switch (jsonAttachment.getString("type")) {
                        case "COMMAND":
                            final JSONObject commandParams = jsonAttachment.getJSONObject("params");

                            attachment = new MessageAttachmentDom.Command(
                                    jsonAttachment.optInt("index", -1),
                                    commandParams.optString("action"),
                                    commandParams.optString("url"),
                                    commandParams.optString("text"),
                                    commandParams.optString("format"),
                                    commandParams.optString("album_id")
                            );
                            break;
                        case "LOCATION":
                            final JSONObject locationParams = jsonAttachment.getJSONObject("params");

                            attachment = new MessageAttachmentDom.Location(
                                    (float) locationParams.getDouble("lat"),
                                    (float) locationParams.getDouble("long"),
                                    locationParams.getBoolean("sensor"),
                                    locationParams.optString("name")
                            );
                            break;
                        case "IMAGE":
                            final JSONObject params = jsonAttachment.getJSONObject("params");

                            attachment = new MessageAttachmentDom.Image(
                                    new PictureDom(
                                            params.getString("id"),
                                            params.getString("token"),
                                            params.getString("url_token")
                                    )
                            );
                            break;
                        default:
                            attachment = null;
                            break;
                    }

                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                }

                if (attachments.size() > 0) {
                    return attachments;
                }
            }
        } catch (final JSONException ignored) {
        }

        return null;
    }

    /**
     * True only when exactly one row was deleted. A null or empty id, no matching row, or a
     * database error (deleteRows gives -1) all give false.
     */
    public boolean deleteMessage(final String msgId) {
        if (msgId != null && msgId.length() != 0) {
            final int count = deleteRows("MESSAGES", "_id=?", new String[]{msgId});
            if (1 == count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every PICTURES row; errors are logged by deleteRows and the count is ignored.
     */
    public void deleteAllPictures() {
        deleteRows("PICTURES", null, null);
    }


    /**
     * Returns the newest 30000 messages by date. The LIMIT rides along in the orderBy text, which
     * query appends after ORDER BY, and dates sort as text. Returns null on a database error; the
     * caller must close the cursor.
     */
    public Cursor getRecentMessages() {
        return queryRaw("MESSAGES", null, null, null, null, null, "date DESC LIMIT 30000");
    }

    /**
     * Every MESSAGES row in no set order, or null on error; the caller closes the cursor.
     */
    public Cursor getAllMessages() {
        return queryWithSelection("MESSAGES", null, null);
    }


    /**
     * Tells whether any message with the partner exists, optionally ignoring rows in one internal
     * state. With a state, the query becomes other_id = ? AND internal_state != ?, so ("B", DRAFT)
     * binds ["B", "4"]. The limit of "1" caps the count at one row. A database error is logged and
     * gives false.
     */
    public boolean hasMessages(final String otherId, final MSG_DB_STATE internalState) {
        int count = 0;
        Cursor c = null;

        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ArrayList<String> params = new ArrayList<>(1);
            String sortOrder = null;
            String selection = "other_id = ? ";

            params.add(otherId);
            if (null != internalState) {
                selection += "AND internal_state != ? ";
                // Bound as the ordinal's text; the column's integer affinity makes "4" compare
                // equal to 4.
                params.add(String.valueOf(internalState.ordinal()));
            }

            c = db.query("MESSAGES", new String[]{"_id"}, selection, params.toArray(new String[params.size()]), null, null, sortOrder, "1");
            if (null != c) {
                count = c.getCount();
                c.close();
            }
        } catch (final SQLiteException e) {
            logError(String.format("hasMessages(%s,%s)", otherId, internalState != null ? internalState.ordinal() : null), e);
        }

        return count > 0;
    }

    /**
     * Reports a new Throwable whose message is the action text and whose cause is e, so the report
     * keeps the original stack.
     */
    private void logError(final String action, final Exception e) {
        EvbeRioApplication.getInstance().getCrashlytics().recordException(new Throwable(action, e));
    }

    /**
     * Returns the number of deleted rows; a null whereClause deletes every row. On SQLiteException
     * it logs the table, clause and args and returns -1, which callers must tell apart from 0
     * rows.
     */
    private int deleteRows(final String table, final String whereClause, final String[] whereArgs) {
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            return db.delete(table, whereClause, whereArgs);
        } catch (final SQLiteException e) {
            logError(String.format("delete(%s,%s,%s)", table, whereClause, Arrays.toString(whereArgs)), e);
        }

        return -1;
    }

    private Cursor queryWithSelection(final String table, final String selection, final String[] selectionArgs) {
        return queryRaw(table, null, selection, selectionArgs, null, null, null);
    }

    /**
     * Opens the readable database inside the try, so a failure to open is logged like a failed
     * query. Returns the cursor, or null after logging.
     */
    private Cursor queryRaw(final String table, final String[] columns, final String selection,
                            final String[] selectionArgs, final String groupBy, final String having,
                            final String orderBy) {
        try {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (final SQLiteException e) {
            logError(String.format("query(%s,%s,%s)", table, selection, Arrays.toString(selectionArgs)), e);
        }

        return null;
    }


    /**
     * A message whose sender is the partner (from_id equals other_id) is RECEIVED. For the user's
     * own messages, internal_state DRAFT (4) gives DRAFT, INSERTING (1) gives TRANSMITTING, and
     * NOTHING, UPDATING or DELETING give SENT. For example, from_id A, other_id B and
     * internal_state 1 give TRANSMITTING.
     */
    private static MessageDom.TransmissionStatus readTransmissionStatus(final Cursor c) {
        final String fromId = c.getString(c.getColumnIndex("from_id"));
        final String otherId = c.getString(c.getColumnIndex("other_id"));

        if (otherId.equals(fromId)) {
            return MessageDom.TransmissionStatus.RECEIVED;
        } else {
            final int internalState = c.getInt(c.getColumnIndex("internal_state"));

            if (internalState == MSG_DB_STATE.DRAFT.ordinal()) {
                return MessageDom.TransmissionStatus.DRAFT;
            } else if (internalState == MSG_DB_STATE.INSERTING.ordinal()) {
                return MessageDom.TransmissionStatus.TRANSMITTING;
            } else {
                return MessageDom.TransmissionStatus.SENT;
            }
        }
    }
}
