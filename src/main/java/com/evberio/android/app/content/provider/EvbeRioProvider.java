package com.evberio.android.app.content.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContentProviderCompat;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.core.data.db.EvbeRioDB;
import com.evberio.android.app.messages.data.model.MessageDom;
import app.account.AccountDataSource;
import app.crashlytics.CrashlyticsInterface;
import com.evberio.android.app.utils.MessageSerializer;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import app.database.DatabaseHolder2;
import logging.Logger;
import com.evberio.android.app.dataremote.MessageRemoteDataSource;
import response.ResponseHandler;
import app.account.db.AccountProvider;

/**
 * Content provider for message threads, messages and drafts of the current account
 */
public class EvbeRioProvider extends ContentProvider {
    private static final String TAG = EvbeRioProvider.class.getSimpleName();
    private static final String AUTHORITY = "com.evberio.android.app.provider";
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private ProviderDelegate providers;

    @Inject
    io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    @Inject
    MessageRemoteDataSource messageService;
    @Inject
    AccountDataSource accountDataSource;
    @Inject
    ResponseHandler userRepository;
    @Inject
    DatabaseHolder2 databaseHolder;
    @Inject
    AccountProvider sessionHolder;

    @Inject
    CrashlyticsInterface prefs;

    /**
     * These codes share URI_MATCHER with the codes in ProviderUris, so all of them must differ.
     * Here they are 23–26, 34 and 46; ProviderUris uses 0–4, 29, 37, 39–41 and 45.
     */
    private static final int DRAFTS_ALL_URI_ID = 23;
    private static final int DRAFTS_ONE_URI_ID = 24;
    private static final int CACHE_URI_ID = 25;
    private static final int MESSAGES_UNSENT_URI_ID = 26;
    private static final int MESSAGES_UNREAD_URI_ID = 34;
    private static final int MESSAGES_UNREAD_CONVERSATIONS_URI_ID = 46;

    static {
        URI_MATCHER.addURI(AUTHORITY, "threads", ProviderUris.THREADS_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages", ProviderUris.MESSAGES_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages/unsent", MESSAGES_UNSENT_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages/unread", MESSAGES_UNREAD_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages/unreadConversations", MESSAGES_UNREAD_CONVERSATIONS_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "messages/*", ProviderUris.MESSAGE_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts", ProviderUris.CONTACTS_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts/blocked", ProviderUris.BLOCKED_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts/blocked/*", ProviderUris.BLOCKED_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts/unblocked", ProviderUris.UNBLOCKED_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts/unblocked/*", ProviderUris.UNBLOCKED_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts/*", ProviderUris.CONTACT_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "drafts", DRAFTS_ALL_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "drafts/*", DRAFTS_ONE_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "cache", CACHE_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "users/profiles/*", ProviderUris.PROFILES_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "request/access/*", ProviderUris.REQUEST_ACCESS_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "grant/access/*", ProviderUris.GRANT_ACCESS_URI_ID);
        URI_MATCHER.addURI(AUTHORITY, "quicksharelimits", ProviderUris.QUICKSHARE_LIMITS_URI_ID);
    }

    private int deleteDrafts(String selection, String[] selectionArgs) {
        // Only the "SELECTION_USER" selection with exactly one argument, the user, is supported.
        // Anything else is logged and returns -1.
        if ("SELECTION_USER".equals(selection) && selectionArgs != null && selectionArgs.length == 1) {
            return getProviders().deleteDraftsForUser(selectionArgs[0]);
        } else {
            Logger.forTag(TAG).error("Deleting draft failed: selection=%s selectionArgs=%s", selection, (selection == null ? null : Arrays.toString(selectionArgs)));
            return -1;
        }
    }

    /**
     * @return current account id or null if not found
     */
    private String getCurrentAccountId() {
        final PRAccount account = accountDataSource.getAccountLiveData().getValue();
        return account != null ? account.getUserId() : null;
    }

    private Cursor queryThreads(final String selection, final String[] selectionArgs) {
        if (AccountProvider.getInstance().getAccount() == null) {
            return null;
        }
        final String user = AccountProvider.getInstance().getAccount().getUserId();
        // "SELECTION_FILTER" picks between a name filter and an unread filter. Any other
        // selection, or an unknown filter, falls through to all threads of the user.
        if ("SELECTION_FILTER".equals(selection)) {
            if (selectionArgs != null && selectionArgs.length >= 1) {
                if ("SELECTION_FILTER_NAME".equals(selectionArgs[0])) {
                    return getProviders().queryThreads(user, selectionArgs[1]);
                } else if ("SELECTION_FILTER_UNREAD".equals(selectionArgs[0])) {
                    return getProviders().queryUnreadThreads(user);
                }
            } else {
                Logger.forTag(TAG).warn("Invalid selection arguments for message threads");
            }
        }
        return getProviders().queryThreads(user, null);
    }

    private ProviderDelegate getProviders() {
        // Injection happens on first use, not in onCreate. Until then every @Inject field,
        // databaseHolder included, is null.
        if (providers == null) {
            AndroidInjection.inject(this);
            providers = new ProviderDelegate(messageService, disposables, userRepository, this, prefs, sessionHolder);
        }
        return providers;
    }

    private Uri insertMessage(final ContentValues values) {
        final MessageDom message = MessageSerializer.deserialize(values.getAsByteArray("CONTENT_KEY_MESSAGE"), MessageDom.CREATOR);
        return getProviders().insertMessage(message);
    }

    private Uri insertDraft(final ContentValues values) {
        final MessageDom message = MessageSerializer.deserialize(values.getAsByteArray("CONTENT_KEY_MESSAGE"), MessageDom.CREATOR);
        return getProviders().insertDraft(message);
    }

    private void updateMessage(final String messageId, final ContentValues values) {
        // If both keys are present, the lock key wins and the spam key is ignored. Any nonzero
        // lock value means locked.
        if (values != null && values.containsKey("CONTENT_KEY_MESSAGE_LOCK")) {
            getProviders().setMessageLocked(messageId, values.getAsInteger("CONTENT_KEY_MESSAGE_LOCK") != 0);
        } else if (values != null && values.containsKey("CONTENT_KEY_MESSAGE_SPAM")) {
            getProviders().markMessageAsSpam(messageId);
        }
    }

    private void updateUnread(final String selection, final String[] selectionArgs) {
        // A null or unrecognised selection does not fail: it falls through to marking every
        // message read.
        if ("SELECTION_USER_UNREAD".equals(selection)) {
            if (selectionArgs != null && selectionArgs.length != 0) {
                getProviders().markUserMessagesRead(selectionArgs[0]);
            } else {
                Logger.forTag(TAG).error("Can not update unread messages with user because user id is missing!");
            }
        } else if ("SELECTION_UNREAD_MESSAGE".equals(selection)) {
            if (selectionArgs != null && selectionArgs.length != 0) {
                // Every selection argument is treated as a message id. For example, ["a","b"]
                // marks both messages read.
                getProviders().markMessagesRead(new ArrayList<>(Arrays.asList(selectionArgs)));
            } else {
                Logger.forTag(TAG).error("Can not update unread messages with user because message id is missing!");
            }
        } else {
            getProviders().markAllRead();
        }
    }

    protected void clearCache() {
        Logger.forTag(TAG).info("Clearing internal providers cache");

        // Nothing to clear when no delegate has been created yet.
        if (providers != null) {
            providers.clear();
        }
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final StringBuilder buf = new StringBuilder("Deleting from " + uri.toString());
        if (!TextUtils.isEmpty(selection)) {
            buf.append(" where ").append(selection);
        }
        if (selectionArgs != null) {
            buf.append(" args").append(Arrays.toString(selectionArgs));
        }
        Logger.forTag(TAG).info(buf.toString());

        uri.getPathSegments();

        switch (URI_MATCHER.match(uri)) {
            case ProviderUris.MESSAGE_URI_ID:
                return getProviders().deleteMessage(uri.getLastPathSegment()) ? 1 : 0;
            case ProviderUris.THREADS_URI_ID:
            // The threads URI is handled the same way as drafts, with the same selection rules.
            case DRAFTS_ALL_URI_ID:
                return deleteDrafts(selection, selectionArgs);
            case CACHE_URI_ID:
                clearCache();
                return 0;
            default:
                Logger.forTag(TAG).warn("Unknown uri (%s) for delete operation!", uri);
        }

        return 0;
    }

    /**
     * Synchronized so that the account check and the close/reopen below cannot interleave between
     * callers. Returns null before injection, with no current account, or on
     * IllegalArgumentException.
     */
    public synchronized EvbeRioDB getDatabase() {
        if (databaseHolder == null) {
            return null;
        }

        try {
            final String accountId = getCurrentAccountId();
            if (accountId != null) {
                // reopen the database when another account has logged in
                if (!databaseHolder.getDatabase().getOwnerId().equals(accountId)) {
                    databaseHolder.closeDatabase();
                    // Cached provider data belongs to the previous owner and is dropped together
                    // with the database.
                    clearCache();
                }

                return databaseHolder.getDatabase();
            } else {
                return null;
            }
        } catch (IllegalArgumentException ignore) {
            return null;
        }
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        Logger.forTag(TAG).info("Inserting to %s with %s", uri.toString(), (values == null ? " null values" : values.toString()));
        uri.getPathSegments();

        switch (URI_MATCHER.match(uri)) {
            // Messages and drafts are passed as serialized MessageDom bytes under
            // "CONTENT_KEY_MESSAGE".
            case ProviderUris.MESSAGES_URI_ID:
                return insertMessage(values);
            case DRAFTS_ALL_URI_ID:
                return insertDraft(values);
            case MESSAGES_UNSENT_URI_ID:
                return getProviders().insertUnsent();
            default:
                Logger.forTag(TAG).warn("Unknown uri (%s) for insert operation!", uri);
        }

        return null;
    }

    protected void notifyMessagesChanged() {
        final ContentResolver resolver = ContentProviderCompat.requireContext(this).getContentResolver();
        resolver.notifyChange(ProviderUris.THREADS_URI, null);
        resolver.notifyChange(ProviderUris.MESSAGES_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    public void resetDatabase() {
        // The cache is cleared before the database is closed, matching the order used on an
        // account switch in getDatabase.
        clearCache();

        if (databaseHolder != null) {
            databaseHolder.closeDatabase();
        }
    }

    @Override
    public Cursor query(final Uri uri,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder) {
        final StringBuilder buf = new StringBuilder("Querying " + uri.toString());
        if (projection != null) {
            buf.append(" projection").append(Arrays.toString(projection));
        }
        if (!TextUtils.isEmpty(selection)) {
            buf.append(" where ").append(selection);
        }
        if (selectionArgs != null) {
            buf.append(" args").append(Arrays.toString(selectionArgs));
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            buf.append(" sorted by ").append(sortOrder);
        }
        Logger.forTag(TAG).info(buf.toString());

        uri.getPathSegments();
        Cursor result = null;
        switch (URI_MATCHER.match(uri)) {
            case ProviderUris.THREADS_URI_ID:
                result = queryThreads(selection, selectionArgs);
                break;
            case ProviderUris.MESSAGES_URI_ID:
                result = getProviders().queryMessages(selection, selectionArgs);
                break;
            case DRAFTS_ONE_URI_ID:
                result = getProviders().queryDraft(uri.getLastPathSegment());
                break;
            case MESSAGES_UNREAD_URI_ID:
                // With an argument, the first argument is taken as the user; without one, unread
                // messages of all users are returned.
                if (selectionArgs != null && selectionArgs.length != 0) {
                    result = getProviders().queryUnreadMessagesForUser(selectionArgs[0]);
                } else {
                    result = getProviders().queryUnreadMessages();
                }
                break;
            case MESSAGES_UNREAD_CONVERSATIONS_URI_ID:
                result = getProviders().queryUnreadConversations();
                break;
            default:
                Logger.forTag(TAG).warn("Unknown uri (%s) for query operation!", uri);
        }

        if (result != null) {
            // Registers the cursor for change notifications on the queried URI, so a notifyChange
            // on THREADS_URI, MESSAGES_URI or DRAFTS_URI reaches cursors queried with that URI.
            result.setNotificationUri(ContentProviderCompat.requireContext(this).getContentResolver(), uri);
        }
        return result;
    }

    public PRAccount getAccount() {
        return accountDataSource.getAccountLiveData().getValue();
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    protected void notifyDraftsChanged() {
        final ContentResolver resolver = ContentProviderCompat.requireContext(this).getContentResolver();
        resolver.notifyChange(ProviderUris.DRAFTS_URI, null);
    }

    @Override
    public int update(final Uri uri,
                      final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {
        final StringBuilder buf = new StringBuilder("Updating " + uri.toString());
        if (values != null) {
            buf.append(" with ").append(values.toString());
        }
        if (!TextUtils.isEmpty(selection)) {
            buf.append(" where ").append(selection);
        }
        if (selectionArgs != null) {
            buf.append(" args").append(Arrays.toString(selectionArgs));
        }
        Logger.forTag(TAG).info(buf.toString());

        uri.getPathSegments();
        switch (URI_MATCHER.match(uri)) {
            case ProviderUris.MESSAGE_URI_ID:
                updateMessage(uri.getLastPathSegment(), values);
                break;
            case ProviderUris.MESSAGES_URI_ID:
                updateUnread(selection, selectionArgs);
                break;
            default:
                Logger.forTag(TAG).warn("Unknown uri (%s) for update operation!", uri);
        }

        // Always returns 0, whatever was updated.
        return 0;
    }

    /**
     * The footprint catalogue of the older footprint screen. The provider serves no such path (the
     * EvbeRioDB upgrade drops the old footprint tables), so a query of it finds nothing.
     */
    public static final class FootprintUris {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderUris.BASE_URI, "footprints");
    }

    public static final class ProviderUris {
        public static final Uri BASE_URI = Uri.parse("content://com.evberio.android.app.provider/");
        public static final Uri THREADS_URI = Uri.withAppendedPath(BASE_URI, "threads");
        public static final Uri MESSAGES_URI = Uri.withAppendedPath(BASE_URI, "messages");
        public static final Uri UNSENT_URI = Uri.withAppendedPath(BASE_URI, "messages/unsent");
        public static final Uri UNREAD_URI = Uri.withAppendedPath(BASE_URI, "messages/unread");
        public static final Uri UNREAD_CONVERSATIONS_URI = Uri.withAppendedPath(BASE_URI, "messages/unreadConversations");
        public static final Uri CONTACTS_URI = Uri.withAppendedPath(BASE_URI, "contacts");
        public static final Uri BLOCKED_URI = Uri.withAppendedPath(BASE_URI, "contacts/blocked");
        public static final Uri UNBLOCKED_URI = Uri.withAppendedPath(BASE_URI, "contacts/unblocked");
        public static final Uri PROFILES_BASIC_URI = Uri.withAppendedPath(BASE_URI, "users/profiles/basic");
        public static final Uri DRAFTS_URI = Uri.withAppendedPath(BASE_URI, "drafts");
        public static final Uri CACHE_URI = Uri.withAppendedPath(BASE_URI, "cache");
        public static final Uri PROFILES_URI = Uri.withAppendedPath(BASE_URI, "users/profiles");
        public static final Uri GRANT_ACCESS_URI = Uri.withAppendedPath(BASE_URI, "grant/access");

        /**
         * Added for the older services (TrackingService): their own uris, which this provider does not
         * match, so what is sent to them is logged and ignored.
         */
        public static final Uri LOCATION = Uri.withAppendedPath(BASE_URI, "location");

        /**
         * Added likewise for the older LocationActivity: the saved locations and the lookup of the
         * device position's address, which this provider does not match either.
         */
        public static final Uri LOCATIONS = Uri.withAppendedPath(BASE_URI, "locations");
        public static final Uri LOCATION_LOOKUP = Uri.withAppendedPath(BASE_URI, "locations/lookup");

        /**
         * Added likewise for the older helper and services (EvbeRioHelper, HeartbeatService,
         * PictureService): their tables of users, footprints, pictures, media folders, list items and
         * the heartbeat, and all of their data. This provider does not match them either.
         */
        public static final Uri ALL_DATA = Uri.withAppendedPath(BASE_URI, "all");
        public static final Uri USERS = Uri.withAppendedPath(BASE_URI, "users");
        public static final Uri FOOTPRINTS = Uri.withAppendedPath(BASE_URI, "footprints");
        public static final Uri PICTURES = Uri.withAppendedPath(BASE_URI, "pictures");
        public static final Uri PICTURE_FOLDERS = Uri.withAppendedPath(BASE_URI, "pictures/folders");
        public static final Uri MEDIA_FOLDERS = Uri.withAppendedPath(BASE_URI, "media_folders");
        public static final Uri LIST_ITEMS = Uri.withAppendedPath(BASE_URI, "list_items");
        public static final Uri HEARTBEAT = Uri.withAppendedPath(BASE_URI, "heartbeat");

        /**
         * Added likewise for the older visits list, which watches the visits table of its
         * generation; this provider does not match it, so nothing notifies it.
         */
        public static final Uri VISITS_URI = Uri.withAppendedPath(BASE_URI, "visits");

        private static final int THREADS_URI_ID = 0;
        private static final int MESSAGES_URI_ID = 1;
        private static final int MESSAGE_URI_ID = 2;
        private static final int CONTACTS_URI_ID = 3;
        private static final int CONTACT_URI_ID = 4;
        private static final int BLOCKED_URI_ID = 37;
        private static final int UNBLOCKED_URI_ID = 45;
        private static final int PROFILES_URI_ID = 29;
        private static final int REQUEST_ACCESS_URI_ID = 41;
        private static final int GRANT_ACCESS_URI_ID = 39;
        private static final int QUICKSHARE_LIMITS_URI_ID = 40;
    }
}
