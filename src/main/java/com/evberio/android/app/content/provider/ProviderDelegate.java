/*
 * Serves the provider's message content from the MESSAGES table of the account's EvbeRioDB,
 * reached through the provider's writable database. Reads return raw cursors, or null when the
 * provider has no database. Writes change the local rows first, then tell the provider so its
 * observers refresh. Changes the server also keeps are sent as background calls gathered in one
 * CompositeDisposable, which clear() disposes. Drafts are ordinary MESSAGES rows marked with the
 * DRAFT state; every thread and message query except queryDraft and the unread ones skips them.
 */
package com.evberio.android.app.content.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.db.EvbeRioDB;
import com.evberio.android.app.dataremote.MessageRemoteDataSource;
import com.evberio.android.app.messages.data.model.MessageAttachmentDom;
import com.evberio.android.app.messages.data.model.MessageAttachmentDomKt;
import com.evberio.android.app.messages.data.model.MessageDom;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.db.AccountProvider;
import app.crashlytics.CrashlyticsInterface;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import response.ResponseHandler;

/**
 * Used by EvbeRioProvider, with the members the provider calls:
 * threads, messages and drafts of the account in use, kept in the MESSAGES table of its old
 * EvbeRioDB (USERS gives the partners' names); changes the server keeps too (read flags, lock,
 * spam, deletes, unsent messages) also go to v4/messages through MessageRemoteDataSource.
 */
class ProviderDelegate {
    /**
     * The draft state's ordinal as text, because rawQuery and delete take their arguments as
     * strings; each query that must skip or pick drafts binds it.
     */
    private static final String DRAFT = String.valueOf(EvbeRioDB.MSG_DB_STATE.DRAFT.ordinal());
    /**
     * One row per partner (GROUP BY other_id), newest first. The first %s adds a WHERE condition
     * and the second a HAVING clause. Arguments bind in order: user, user, DRAFT, then any extra.
     * SUM(m.unread > 0) counts unread rows, since the comparison yields 1 or 0; a partner with
     * three messages, two unread, gets unread_count 2. With MAX(m.date), SQLite takes the bare
     * columns such as text from the latest row.
     */
    private static final String THREADS = "SELECT m._id, m.other_id, u.name, m.text, m.from_id, m.attachments, m.locked,"
            + " MAX(m.date) AS date, SUM(m.unread > 0) AS unread_count FROM MESSAGES m LEFT JOIN USERS u ON u._id = m.other_id"
            + " WHERE (m.from_id = ? OR m.to_id = ?) AND m.internal_state != ? %s GROUP BY m.other_id %s ORDER BY date DESC";

    /**
     * All handed in by the provider; disposables holds every server call started by remote(), so
     * clear() can drop them.
     */
    private final MessageRemoteDataSource messageService;
    private final CompositeDisposable disposables;
    private final ResponseHandler responseHandler;
    private final EvbeRioProvider provider;
    private final CrashlyticsInterface crashlytics;
    private final AccountProvider accountProvider;

    ProviderDelegate(MessageRemoteDataSource messageService, CompositeDisposable disposables, ResponseHandler responseHandler,
                     EvbeRioProvider provider, CrashlyticsInterface crashlytics, AccountProvider accountProvider) {
        this.messageService = messageService;
        this.disposables = disposables;
        this.responseHandler = responseHandler;
        this.provider = provider;
        this.crashlytics = crashlytics;
        this.accountProvider = accountProvider;
    }

    /**
     * Null when the provider has no database; the query, insert and update paths below then return
     * null or -1, or write nothing.
     */
    private SQLiteDatabase db() {
        final EvbeRioDB database = provider.getDatabase();
        return database != null ? database.getWritableDatabase() : null;
    }

    /** Runs a server call in the background; a failure is reported to the user and to Crashlytics. */
    private void remote(final Completable call) {
        // subscribeOn moves the call to the io scheduler, off the caller's thread. Success needs
        // no handling because the local row was already changed. A failure is both recorded and
        // shown with the generic internal-error text.
        disposables.add(call.subscribeOn(Schedulers.io()).subscribe(() -> { }, error -> {
            crashlytics.recordException(error);
            responseHandler.handleError(error, R.string.error_unknown_internal);
        }));
    }

    private Cursor query(final String sql, final String... args) {
        final SQLiteDatabase db = db();
        return db != null ? db.rawQuery(sql, args) : null;
    }

    /**
     * A name filters on the partner's name as a substring: "ann" becomes "%ann%", which also
     * matches "Joanna". The HAVING slot stays empty.
     */
    Cursor queryThreads(final String user, final String name) {
        return name == null ? query(String.format(THREADS, "", ""), user, user, DRAFT)
                : query(String.format(THREADS, "AND u.name LIKE ?", ""), user, user, DRAFT, "%" + name + "%");
    }

    /**
     * The HAVING slot keeps only partners whose unread_count is above zero, after grouping.
     */
    Cursor queryUnreadThreads(final String user) {
        return query(String.format(THREADS, "", "HAVING unread_count > 0"), user, user, DRAFT);
    }

    Cursor queryMessages(final String selection, final String[] selectionArgs) {
        // "SELECTION_USER" with the partner's id: that conversation; otherwise every message. Drafts are left out.
        return "SELECTION_USER".equals(selection) && selectionArgs != null && selectionArgs.length == 1
                ? query("SELECT * FROM MESSAGES WHERE other_id = ? AND internal_state != ? ORDER BY date", selectionArgs[0], DRAFT)
                : query("SELECT * FROM MESSAGES WHERE internal_state != ? ORDER BY date", DRAFT);
    }

    /**
     * insertDraft keeps at most one draft row per partner, so this cursor has zero or one row.
     */
    Cursor queryDraft(final String user) {
        return query("SELECT * FROM MESSAGES WHERE other_id = ? AND internal_state = ?", user, DRAFT);
    }

    Cursor queryUnreadMessagesForUser(final String user) {
        return query("SELECT * FROM MESSAGES WHERE unread > 0 AND other_id = ? ORDER BY date", user);
    }

    Cursor queryUnreadMessages() {
        return query("SELECT * FROM MESSAGES WHERE unread > 0 ORDER BY date");
    }

    Cursor queryUnreadConversations() {
        return query("SELECT other_id AS _id, COUNT(*) AS unread_count FROM MESSAGES WHERE unread > 0 GROUP BY other_id");
    }

    /**
     * Requires an account in use, since its user id is read without a check. other_id is always
     * the partner. from_id and to_id swap on isReceived: a received message from P to me M gives
     * from P, to M. complete and spam are reset on every write. Only image attachments are kept; a
     * null list leaves the column unset.
     */
    private ContentValues toValues(final MessageDom message, final EvbeRioDB.MSG_DB_STATE state) {
        final String me = accountProvider.getAccount().getUserId();
        final String partner = message.getChatPartner().getId();
        final ContentValues values = new ContentValues();
        values.put("_id", message.getId());
        values.put("text", message.getText());
        values.put("date", message.getDate());
        values.put("from_id", message.isReceived() ? partner : me);
        values.put("to_id", message.isReceived() ? me : partner);
        values.put("other_id", partner);
        values.put("complete", 1);
        values.put("unread", message.getUnread() ? 1 : 0);
        values.put("locked", message.getSaved() ? 1 : 0);
        values.put("spam", 0);
        values.put("internal_state", state.ordinal());
        if (message.getAttachments() != null) {
            // images are kept as EvbeRioDB reads them back (its version-5 upgrade writes the same form)
            final JSONArray attachments = new JSONArray();
            for (MessageAttachmentDom attachment : message.getAttachments()) {
                if (attachment instanceof MessageAttachmentDom.Image) {
                    attachments.put(MessageAttachmentDomKt.getJson((MessageAttachmentDom.Image) attachment));
                }
            }
            values.put("attachments", attachments.toString());
        }
        return values;
    }

    Uri insertMessage(final MessageDom message) {
        final SQLiteDatabase db = db();
        if (db == null || message == null) {
            return null;
        }
        // A message still transmitting is stored as INSERTING, which is the state insertUnsent
        // looks for; any other message is stored as NOTHING.
        final EvbeRioDB.MSG_DB_STATE state = message.getTransmissionStatus() == MessageDom.TransmissionStatus.TRANSMITTING
                ? EvbeRioDB.MSG_DB_STATE.INSERTING : EvbeRioDB.MSG_DB_STATE.NOTHING;
        // CONFLICT_REPLACE lets the same message id overwrite its earlier row instead of failing,
        // so a second insert works as an update.
        db.insertWithOnConflict("MESSAGES", null, toValues(message, state), SQLiteDatabase.CONFLICT_REPLACE);
        provider.notifyMessagesChanged();
        return Uri.withAppendedPath(EvbeRioProvider.ProviderUris.MESSAGES_URI, message.getId());
    }

    /** One draft a conversation: the new text replaces the old one; an empty text removes it. */
    Uri insertDraft(final MessageDom message) {
        final SQLiteDatabase db = db();
        if (db == null || message == null) {
            return null;
        }
        final String partner = message.getChatPartner().getId();
        db.delete("MESSAGES", "other_id = ? AND internal_state = ?", new String[]{partner, DRAFT});
        if (!message.getText().isEmpty()) {
            final ContentValues values = toValues(message, EvbeRioDB.MSG_DB_STATE.DRAFT);
            // The id comes from the partner, so a second draft of the same conversation would
            // clash; the delete above removes the old row first.
            values.put("_id", "draft-" + partner);
            db.insert("MESSAGES", null, values);
        }
        provider.notifyDraftsChanged();
        return Uri.withAppendedPath(EvbeRioProvider.ProviderUris.DRAFTS_URI, partner);
    }

    int deleteDraftsForUser(final String user) {
        final SQLiteDatabase db = db();
        // -1 marks the missing database, apart from 0 rows deleted; observers are notified in both
        // cases.
        final int count = db != null ? db.delete("MESSAGES", "other_id = ? AND internal_state = ?", new String[]{user, DRAFT}) : -1;
        provider.notifyDraftsChanged();
        return count;
    }

    /** Sends the messages still waiting to go out; each one takes the id the server gives it. */
    Uri insertUnsent() {
        // The cursor is read fully into a list and closed before any server call starts, because
        // those calls complete later on the io scheduler.
        final Cursor cursor = query("SELECT * FROM MESSAGES WHERE internal_state = ?",
                String.valueOf(EvbeRioDB.MSG_DB_STATE.INSERTING.ordinal()));
        if (cursor == null) {
            return null;
        }
        final List<MessageDom> unsent = new ArrayList<>();
        while (cursor.moveToNext()) {
            unsent.add(EvbeRioDB.cursorToMessage(cursor));
        }
        cursor.close();
        for (MessageDom message : unsent) {
            // On success the row keyed by the old local id takes the server's id and the NOTHING
            // state, so a later insertUnsent does not send it again.
            remote(messageService.sendMessage(message).flatMapCompletable(sent -> Completable.fromAction(() -> {
                final ContentValues values = new ContentValues();
                values.put("_id", sent.getMessageId());
                values.put("internal_state", EvbeRioDB.MSG_DB_STATE.NOTHING.ordinal());
                db().update("MESSAGES", values, "_id = ?", new String[]{message.getId()});
                provider.notifyMessagesChanged();
            })));
        }
        return EvbeRioProvider.ProviderUris.UNSENT_URI;
    }

    /**
     * Every call notifies the provider, so a loop of updates notifies once per row.
     */
    private void update(final String column, final int value, final String where, final String... args) {
        final SQLiteDatabase db = db();
        if (db != null) {
            final ContentValues values = new ContentValues();
            values.put(column, value);
            db.update("MESSAGES", values, where, args);
            provider.notifyMessagesChanged();
        }
    }

    void setMessageLocked(final String messageId, final boolean locked) {
        update("locked", locked ? 1 : 0, "_id = ?", messageId);
        remote(messageService.setMessageDormant(messageId, locked));
    }

    void markMessageAsSpam(final String messageId) {
        update("spam", 1, "_id = ?", messageId);
        remote(messageService.reportMessage(messageId));
    }

    /**
     * where is appended after "unread > 0", so it must be empty or start with " AND". The ids are
     * collected and the cursor closed first. Each row is then cleared locally and the server gets
     * all ids in one call; when nothing is unread, no call is made.
     */
    private void markRead(final String where, final String... args) {
        final Cursor cursor = query("SELECT _id FROM MESSAGES WHERE unread > 0" + where, args);
        if (cursor == null) {
            return;
        }
        final List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        if (!ids.isEmpty()) {
            for (String id : ids) {
                update("unread", 0, "_id = ?", id);
            }
            remote(messageService.markAllAsRead(ids));
        }
    }

    void markUserMessagesRead(final String user) {
        markRead(" AND other_id = ?", user);
    }

    void markMessagesRead(final ArrayList<String> messageIds) {
        // One placeholder per id, joined by commas: three ids give "_id IN (?,?,?)", bound in list
        // order.
        markRead(" AND _id IN (" + TextUtils.join(",", Collections.nCopies(messageIds.size(), "?")) + ")", messageIds.toArray(new String[0]));
    }

    void markAllRead() {
        markRead("");
    }

    /**
     * The server delete is sent only when the local delete succeeded, so a missing database or
     * unknown id sends nothing.
     */
    boolean deleteMessage(final String messageId) {
        final EvbeRioDB database = provider.getDatabase();
        final boolean deleted = database != null && database.deleteMessage(messageId);
        if (deleted) {
            remote(messageService.deleteMessage(messageId));
            provider.notifyMessagesChanged();
        }
        return deleted;
    }

    /**
     * Disposes the pending server calls; the local rows they would have updated stay as they are,
     * and the container can still take new calls.
     */
    void clear() {
        disposables.clear();
    }
}
