/*
 * Stores accounts in one SQLite table, accounts, and converts between its rows and PRAccount
 * objects. SQLiteOpenHelper calls onCreate for a new file, which builds the version-9 schema at
 * once, or onUpgrade for an older one, which runs each later version's step in turn until the
 * table has that same schema. toContentValues flattens an account into column values, and
 * readAccount rebuilds one from the current cursor row, using parseCredentials for the credentials
 * JSON and readLocation and readAccountSettings for the JSON-backed columns. Both directions must
 * agree on the plus_user bit mask, which packs the plus flag and three capability flags into one
 * integer.
 */
package app.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evberio.android.app.authentication.account.data.local.model.CredentialType;
import com.evberio.android.app.authentication.account.data.local.model.Credentials;
import com.evberio.android.app.authentication.account.data.local.model.FacebookCredentials;
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account.data.local.model.PRAccountSettings;
import com.evberio.android.app.authentication.account.data.local.model.PasswordBasedCredentials;
import com.evberio.android.app.authentication.core.data.model.Capabilities;
import com.evberio.android.app.talvotia.core.data.model.SearchSettings;
import com.evberio.android.app.location.data.model.UserLocation;

import java.io.UnsupportedEncodingException;

import app.core.support.JsonHelper;

import logging.Logger;

import org.json.JSONException;

public class AccountDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Log tag passed to Logger.tag for every message from this helper.
     */
    private static final String TAG = "a";

    public AccountDatabaseHelper(Context context) {
        // Version 9 is the level the last onUpgrade step (oldVersion < 9) brings older files to,
        // so a schema change needs a higher number here, a new upgrade step and the same change in
        // onCreate.
        super(context, "accounts.db", null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.tag(TAG).log("Creating account db");
        try {
            // This schema must stay equal to the result of running every onUpgrade step from
            // version 1, because a new install gets only this statement and an upgraded file gets
            // only those steps.
            db.execSQL(
                    "CREATE TABLE accounts (_id TEXT UNIQUE, username TEXT, usericon BLOB, onlinestatus TEXT, type TEXT, plus_user INTEGER, __sessionid TEXT, search_settings BLOB, location BLOB," +
                            "account_settings TEXT, profile TEXT, credentials_type TEXT, credentials TEXT ," +
                            "confirmed_account INTEGER, email TEXT, rejection_state Text, email_verified INTEGER);");
        } catch (SQLException e) {
            // An SQLException is only logged, and onCreate then returns normally.
            Logger.tag(TAG).e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.tag(TAG).log("Upgrading from version: %d to: %d thread %s", Integer.valueOf(oldVersion), Integer.valueOf(newVersion), Thread.currentThread().getName());
        // Steps are cumulative and ordered, and newVersion is not consulted: every block whose
        // bound exceeds oldVersion runs, so a version-6 file runs the 7, 8 and 9 steps in that
        // order and a version-1 file runs all eight.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE accounts ADD COLUMN last_message_update TEXT");
        }
        if (oldVersion < 3) {
            // The table is rebuilt by rename, create, copy and drop, which leaves
            // last_message_update out of the new schema.
            db.execSQL(
                    "ALTER TABLE accounts RENAME TO " + "accounts_tmp" + ";");
            db.execSQL(
                    "CREATE TABLE accounts (_id TEXT UNIQUE, username TEXT, password TEXT, usericon BLOB, onlinestatus TEXT, type TEXT, plus_user INTEGER, __sessionid TEXT, search_settings BLOB, location BLOB,account_settings TEXT);");

            // Columns pair by position, and any column of accounts_tmp missing from the source
            // list is lost with the drop below.
            db.execSQL(
                    "INSERT INTO " + "accounts" + " ( _id,username,password,usericon,onlinestatus,type,plus_user,__sessionid,search_settings,location,account_settings) " +
                            " SELECT " +
                            "_id,username,password,usericon,onlinestatus,type,plus_user,__sessionid,search_settings,location, last_message_update" +
                            " FROM " + "accounts_tmp" + ";");

            db.execSQL(
                    "DROP TABLE " + "accounts_tmp" + ";");
            Cursor cursor = null;
            try {
                cursor = db.query("accounts", new String[]{
                        "_id",
                        "account_settings"
                }, null, null, null, null, null);
                // Each row's account_settings holds only the bare last-message-update text at this
                // point, and the loop replaces it with a serialized PRAccountSettings whose login
                // counter starts at 0.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // The old last_message_update value was copied into account_settings above.
                        String lastMessageUpdate = cursor.getString(cursor.getColumnIndex("account_settings"));
                        String userId = cursor.getString(cursor.getColumnIndex("_id"));
                        PRAccountSettings settings = new PRAccountSettings();
                        settings.setLoginCounter(0);
                        settings.setLastMessageUpdate(lastMessageUpdate);
                        ContentValues values = new ContentValues(1);
                        // This string is later read back by readAccountSettings through
                        // AccountSettingsParser.parse.
                        values.put("account_settings", settings.toString());
                        // A row with a null _id is skipped and keeps the bare copied text in
                        // account_settings.
                        if (userId != null) {
                            db.update("accounts", values, "_id=?", new String[]{userId});
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when an update inside the loop throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE accounts ADD COLUMN profile TEXT");
        }
        if (oldVersion < 5) {
            // An update with no where clause changes every row, so all stored search settings and
            // locations become null, and readLocation and readAccountSettings then skip those
            // columns.
            ContentValues values = new ContentValues();
            values.putNull("search_settings");
            values.putNull("location");
            db.update("accounts", values, null, null);
        }
        if (oldVersion < 6) {
            // search_settings is cleared in every row again, and a file already at version 5 gets
            // only this clearing.
            ContentValues values = new ContentValues();
            values.putNull("search_settings");
            db.update("accounts", values, null, null);
        }
        if (oldVersion < 7) {
            // The two columns are added first so the loop below can fill them before the rebuild
            // drops password.
            db.execSQL("ALTER TABLE accounts ADD credentials_type TEXT;");
            db.execSQL("ALTER TABLE accounts ADD credentials TEXT;");
            Cursor cursor = db.query("accounts", new String[]{
                    "_id",
                    "password",
                    "username"
            }, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String userId = cursor.getString(cursor.getColumnIndex("_id"));
                        String oldUsername = cursor.getString(cursor.getColumnIndex("username"));
                        String oldPassword = cursor.getString(cursor.getColumnIndex("password"));
                        ContentValues values = new ContentValues(1);
                        // Every pre-7 row becomes DEFAULT, which parseCredentials reads back as
                        // PasswordBasedCredentials because only FACEBOOK gets its own class.
                        values.put("credentials_type", CredentialType.DEFAULT.name());
                        values.put("credentials", JsonHelper.toJson(PasswordBasedCredentials.fromPlainPassword(oldUsername, oldPassword)));
                        // A row with a null _id keeps null credentials columns, which readAccount
                        // later meets through its NullPointerException fallback.
                        if (userId != null) {
                            db.update("accounts", values, "_id = ?", new String[]{userId});
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Rebuilds the table without the plain password column.
            try {
                // The rename, create, copy and drop run in one transaction;
                // setTransactionSuccessful is reached only if all four succeed, and endTransaction
                // otherwise rolls them back.
                db.beginTransaction();
                db.execSQL("ALTER TABLE accounts RENAME TO  _auxaccounts");
                db.execSQL("CREATE TABLE " +
                        "accounts (_id TEXT UNIQUE, username TEXT, usericon BLOB, onlinestatus TEXT, type TEXT, plus_user INTEGER, __sessionid TEXT, search_settings BLOB, location BLOB," +
                        "account_settings TEXT, profile TEXT, credentials_type TEXT, credentials TEXT);");
                // No target column list is given, so the thirteen selected columns must stay in
                // the same order as the CREATE just above.
                db.execSQL("INSERT INTO accounts SELECT _id , username , usericon , onlinestatus , type , plus_user , __sessionid , search_settings , location ,account_settings , profile , credentials_type , credentials FROM _auxaccounts;");
                db.execSQL("DROP TABLE _auxaccounts;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion < 8) {
            // The version 8 and 9 columns are added after the version 7 rebuild, so they end up
            // last, in the same order as onCreate's schema.
            db.execSQL("ALTER TABLE accounts ADD confirmed_account INTEGER;");
            db.execSQL("ALTER TABLE accounts ADD email TEXT;");
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE accounts ADD rejection_state TEXT;");
            db.execSQL("ALTER TABLE accounts ADD email_verified INTEGER;");
        }
    }

    /**
     * Only flat columns are set: search_settings, location, account_settings and profile are
     * absent, so an update with these values leaves them as stored, while usericon is always
     * written null. For a plus user who is not restricted and has only the secondary capability,
     * plus_user is 1 | 8 = 9.
     */
    public static ContentValues toContentValues(PRAccount account) {
        ContentValues result = new ContentValues();
        result.put("_id", account.getUserId());
        result.put("username", account.getUserName());
        result.put("usericon", (byte[]) null);
        result.put("onlinestatus", account.getOnlineStatus().name());
        result.put("__sessionid", account.getSessionId());
        result.put("type", account.getType());
        // plus_user is a bit mask: plus user, then the three capability flags.
        result.put("plus_user", Integer.valueOf((account.isPlusUser() ? 1 : 0) | (account.isRestricted() ? 2 : 0) | (account.hasPrimaryCapability() ? 4 : 0) | (account.hasSecondaryCapability() ? 8 : 0)));
        // The enum name is stored so readAccount can map it back with CredentialType.valueOf and
        // parseCredentials can pick the JSON class from it.
        result.put("credentials_type", account.getCredentials().getType().name());
        result.put("credentials", JsonHelper.toJson(account.getCredentials()));
        result.put("confirmed_account", Integer.valueOf(account.isConfirmedAccount() ? 1 : 0));
        result.put("email", account.getEmail());
        result.put("email_verified", Integer.valueOf(account.isEmailVerified() ? 1 : 0));
        result.put("rejection_state", account.getRejectionState());
        return result;
    }

    /**
     * Reads every column of the current row without moving the cursor; online status falls back to
     * ONLINE, credentials fall back to password credentials, and settings and location come from
     * the helper readers.
     */
    public PRAccount readAccount(Cursor cursor) {
        String key = cursor.getString(cursor.getColumnIndex("_id"));
        String username = cursor.getString(cursor.getColumnIndex("username"));
        String onlineStatusName = cursor.getString(cursor.getColumnIndex("onlinestatus"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String sessionId = cursor.getString(cursor.getColumnIndex("__sessionid"));
        boolean isPlusUser = true;
        short plusUserFlags = cursor.getShort(cursor.getColumnIndex("plus_user"));
        String credentialsType = cursor.getString(cursor.getColumnIndex("credentials_type"));
        String credentialsString = cursor.getString(cursor.getColumnIndex("credentials"));
        int confirmedAccount = cursor.getInt(cursor.getColumnIndex("confirmed_account"));
        // Only a stored 1 counts as confirmed; any other value gives false, and email_verified
        // below follows the same rule.
        boolean isConfirmed = 1 == confirmedAccount;
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String rejectionState = cursor.getString(cursor.getColumnIndex("rejection_state"));
        boolean isEmailVerified = 1 == cursor.getInt(cursor.getColumnIndex("email_verified"));
        OnlineStatus onlineStatus = OnlineStatus.ONLINE;
        try {
            onlineStatus = OnlineStatus.valueOf(onlineStatusName);
        } catch (IllegalArgumentException e) {
            // Unknown stored status: stay ONLINE.
        }
        // isPlusUser starts true and is cleared here when bit 0 of plus_user is clear.
        if ((plusUserFlags & 1) != 1) {
            isPlusUser = false;
        }
        // Bits 1 to 3 of plus_user hold the capability flags written by toContentValues.
        Capabilities capabilities = new Capabilities(!((1 << 1) == (plusUserFlags & (1 << 1))), (1 << 2) == (plusUserFlags & (1 << 2)), (1 << 3) == (plusUserFlags & (1 << 3)), true, true);
        Credentials credentials;
        try {
            // CredentialType.valueOf throws NullPointerException when credentials_type is null, as
            // in rows skipped by the version 7 step, and such accounts get password credentials
            // with the stored username and a null password.
            credentials = parseCredentials(CredentialType.valueOf(credentialsType), credentialsString);
        } catch (NullPointerException e) {
            credentials = PasswordBasedCredentials.fromPlainPassword(username, null);
        }
        // readLocation and readAccountSettings read the same cursor row.
        PRAccount acc = new PRAccount(key, username, type, sessionId, isPlusUser, capabilities, onlineStatus, isConfirmed, credentials, readLocation(cursor), email, isEmailVerified, rejectionState);
        acc.setSettings(readAccountSettings(cursor));
        return acc;
    }

    /**
     * Only FACEBOOK maps to FacebookCredentials; every other type, DEFAULT included, is parsed as
     * PasswordBasedCredentials.
     */
    public static Credentials parseCredentials(CredentialType credentialType, String credentialsString) {
        switch (credentialType) {
            case FACEBOOK:
                return JsonHelper.fromJson(credentialsString, FacebookCredentials.class);
            default:
                return JsonHelper.fromJson(credentialsString, PasswordBasedCredentials.class);
        }
    }

    /**
     * Returns null when the location blob is null; otherwise it decodes the blob as UTF-8 JSON
     * text, and any exception while doing so is logged and also gives null.
     */
    public UserLocation readLocation(Cursor cursor) {
        UserLocation userLocation = null;
        if (cursor.getBlob(cursor.getColumnIndex("location")) != null) {
            try {
                userLocation = JsonHelper.fromJson(new String(cursor.getBlob(cursor.getColumnIndex("location")), "UTF-8"), UserLocation.class);
            } catch (Exception e) {
                Logger.tag(TAG).e(e, "Failed to parse location");
            }
        }
        return userLocation;
    }

    /**
     * Starts from a default PRAccountSettings and replaces it with the parsed account_settings
     * text when that column is present. A JSONException keeps the default, and search settings
     * from the separate search_settings blob are then set on whichever object resulted.
     */
    public PRAccountSettings readAccountSettings(Cursor cursor) {
        PRAccountSettings accountSettings = new PRAccountSettings();
        String settings = cursor.getString(cursor.getColumnIndex("account_settings"));
        if (settings != null) {
            try {
                accountSettings = AccountSettingsParser.parse(settings);
            } catch (JSONException e) {
                Logger.tag(TAG).logError(e.toString());
            }
        }
        if (cursor.getBlob(cursor.getColumnIndex("search_settings")) != null) {
            try {
                accountSettings.setSearchSettings(JsonHelper.fromJson(new String(cursor.getBlob(cursor.getColumnIndex("search_settings")), "UTF-8"), SearchSettings.class));
            } catch (UnsupportedEncodingException e) {
                Logger.tag(TAG).logError("Error parsing search settings from db.");
            }
        }
        return accountSettings;
    }
}
