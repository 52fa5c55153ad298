/*
 * Keeps per-user rows in the "accounts" table of the SQLite helper, keyed by the "_id" column
 * holding the user id, and reports outcomes as RxJava Completable or Single values. The database
 * work runs when each method is called, not on subscription, and the returned value only carries
 * the outcome. The username, profile and session methods each build a one-column ContentValues and
 * pass it to the public updateAccount(userId, cv). updateAccount(PRAccount) instead wipes a user's
 * preferences, Room database, row and the database file named by the user id. SQLite failures are
 * logged and returned as error values instead of being thrown.
 */
package app.account.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.support.JsonHelper
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder
import app.imageformat.StringUtils
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.UserPreferencesImpl
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.Lazy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

/**
 * Constructor-injected; the Room holder is Lazy, so it is resolved only when
 * updateAccount(PRAccount) calls get().
 */
class AccountStore @Inject constructor(
        private val application: EvbeRioApplication,
        private val accountDBHelper: AccountDatabaseHelper,
        private val roomDbHolder: Lazy<DatabaseHolder>,
        private val crashlyticsInterface: CrashlyticsInterface
) : AccountRepository {

    /**
     * Preferences and the Room user database are cleared before the try, so they are gone even if
     * the SQLite steps then fail. Completes only if exactly one row was deleted and deleteDatabase
     * reports that the file named by the user id was removed; e.g. an absent row gives removed
     * false and an IOException error.
     */
    override fun updateAccount(account: PRAccount): Completable {
        UserPreferencesImpl.clearPreferences(account.userId)
        roomDbHolder.get().deleteUserDatabase(account.userId)

        return try {
            val writabledb = accountDBHelper.writableDatabase ?: return Completable.error(IOException())

            // delete returns the affected row count: 1 means this user's row existed, and 0 means
            // the id was absent.
            val removed = 1 == writabledb.delete("accounts", "_id=?", arrayOf(account.userId))

            val deleteDatabaseResult = application.applicationContext.deleteDatabase(account.userId)

            // Closing the helper's shared database means later calls reopen it through
            // writableDatabase.
            writabledb.close()

            if (!removed || !deleteDatabaseResult) {
                Completable.error(IOException())
            } else {
                Completable.complete()
            }
        } catch (e: SQLiteException) {
            Timber.e(e)

            Completable.error(IOException())
        }
    }

    /**
     * Upserts the account row: a query by user id decides between updating the existing row and
     * inserting a new one built by toContentValues. An SQLiteException is returned as-is, not
     * wrapped in IOException.
     */
    override fun deleteAccount(account: PRAccount): Completable {
        var cursor: Cursor? = null
        try {
            val db = accountDBHelper.writableDatabase ?: return Completable.error(IOException())

            val values = AccountDatabaseHelper.toContentValues(account)

            cursor = db.query("accounts", null, "_id=?", arrayOf(account.userId), null, null, null)

            if (cursor == null) {
                return Completable.error(IOException())
            }

            // moveToFirst is true only when a row for this id exists, which picks update over
            // insert.
            val accountPresent = cursor.moveToFirst()
            val resultOk: Boolean
            if (accountPresent) {
                // remove the icon field from the values and update account
                values.remove("usericon")
                // Success requires exactly one updated row.
                resultOk = 1 == db.update("accounts", values, "_id=?", arrayOf(account.userId))

            } else {
                // insert the account
                resultOk = -1L != db.insertWithOnConflict("accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            cursor.close()

            return if (resultOk) {
                Completable.complete()
            } else {
                Completable.error(IOException())
            }
        } catch (e: SQLiteException) {
            Timber.e(e)
            cursor?.close()
            return Completable.error(e)
        }
    }

    /**
     * Only writes the username column of an existing row; since updateAccount ignores the row
     * count, an absent id changes nothing yet still completes.
     */
    override fun addAccount(account: PRAccount): Completable {
        val values = ContentValues(1)
        values.put("username", account.userName)
        return updateAccount(account.userId, values)
    }

    /**
     * Serialises the whole profile to JSON in the row whose id is profile.id, then emits the same
     * profile object once the write completes.
     */
    override fun updateProfile(profile: ProfileDom): Single<ProfileDom> {
        val values = ContentValues(1)
        values.put("profile", JsonHelper.toJson(profile))
        return updateAccount(profile.id, values)
                .toSingleDefault(profile)
    }

    /**
     * Reads every row sorted by username ascending; an empty table yields an empty list because
     * moveToFirst returns false.
     */
    override fun getAccounts(): Single<List<PRAccount>> {
        val accounts = mutableListOf<PRAccount>()
        var cursor: Cursor? = null
        try {
            cursor = accountDBHelper.readableDatabase.query(
                    "accounts", null, null, null, null, null, "username ASC"
            )
            if (cursor.moveToFirst()) {
                do {
                    accounts.add(accountDBHelper.readAccount(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: SQLiteException) {
            Timber.e(e)
            cursor?.close()
            return Single.error(e)
        }

        return Single.just(accounts)
    }

    /**
     * Sets the __sessionid column to SQL NULL and leaves the other columns as they are.
     */
    override fun removeAccountSession(account: PRAccount): Completable {
        val values = ContentValues(1)
        values.putNull("__sessionid")
        return updateAccount(account.userId, values)
    }

    /**
     * Fills the passed account's settings and location in place from its stored row; null values
     * read back leave the existing fields untouched, and any exception is only logged through
     * crashlyticsInterface.
     */
    override fun setCurrentAccount(account: PRAccount) {
        try {
            val cursor = accountDBHelper.readableDatabase.query("accounts", null, "_id=?", arrayOf(account.userId), null, null, null)
            if (cursor.moveToFirst()) {
                val accountSettings = accountDBHelper.readAccountSettings(cursor)
                if (accountSettings != null) {
                    account.settings = accountSettings
                }
                val location = accountDBHelper.readLocation(cursor)
                if (location != null) {
                    account.location = location
                }
            }
            cursor.close()
        } catch (ex: Exception) {
            crashlyticsInterface.log("error reading location and settings")
        }
    }

    /**
     * Returns null when there is no row or the profile column is null or empty; otherwise parses
     * the JSON written by updateProfile.
     */
    override fun getProfile(account: PRAccount): ProfileDom? {
        val profileJson = getProfileJson(account.userId)
        return if (!StringUtils.isNullOrEmpty(profileJson)) {
            JsonHelper.fromJson(profileJson, ProfileDom::class.java)
        } else null
    }

    /**
     * use closes the cursor even if reading throws; only the profile column is selected, so index
     * 0 is that column.
     */
    private fun getProfileJson(userId: String): String? {
        return accountDBHelper.readableDatabase
                .query("accounts", arrayOf("profile"), "_id=?", arrayOf(userId), null, null, null)
                .use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    }

    /**
     * Applies cv to the row with this id and ignores the updated-row count, so a missing row still
     * completes. Any Throwable, not just SQLiteException, is logged and becomes an IOException
     * error.
     */
    fun updateAccount(userId: String, cv: ContentValues): Completable {
        return try {
            val writabledb = accountDBHelper.writableDatabase ?: return Completable.error(IOException())
            writabledb.update("accounts", cv, "_id=?", arrayOf(userId))
            Completable.complete()
        } catch (e: Throwable) {
            Timber.e(e)
            Completable.error(IOException())
        }
    }

}
