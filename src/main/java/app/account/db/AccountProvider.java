package app.account.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;

import app.account.AccountDataSource;
import app.core.support.JsonHelper;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.account.data.local.model.PRAccountSettings;
import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.talvotia.core.data.model.SearchSettings;

import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Synchronous access to the account in use, for code that cannot wait on the data source's
 * streams. One instance for the app, created by the DI graph and reachable through getInstance().
 */
public class AccountProvider {
    /**
     * Local broadcast action that asks the open screen to tell the user the app must be updated
     * before the account can log in again.
     */
    public static final String actionReauthenticationNeeded = "AccountProvider.ACTION_REAUTHENTICATION_NEEDED";

    /** Sent when the stored account changed or was removed; resumed screens listen for them. */
    public static final String actionUpdated = "AccountProvider.ACTION_UPDATED";
    public static final String actionRemoved = "AccountProvider.ACTION_REMOVED";

    /** Local broadcast actions handled by the open screen (UiErrorHandler). */
    public static final String ACTION_SHOW_RESTART_DIALOG = "AccountProvider.ACTION_SHOW_RESTART_DIALOG";
    public static final String ACTION_SHOW_EMAIL_CONFIRMATION = "AccountProvider.ACTION_SHOW_EMAIL_CONFIRMATION";
    public static final String ACTION_RESTART_APP = "AccountProvider.ACTION_RESTART_APP";

    public static volatile AccountProvider instance;

    private final AccountDataSource accountDataSource;
    private final AccountDatabaseHelper dbHelper;

    private AccountProvider(AccountDataSource accountDataSource, AccountDatabaseHelper dbHelper) {
        this.accountDataSource = accountDataSource;
        this.dbHelper = dbHelper;
    }

    public static synchronized AccountProvider getInstance(AccountDataSource accountDataSource, AccountDatabaseHelper dbHelper) {
        if (instance == null) {
            instance = new AccountProvider(accountDataSource, dbHelper);
        }
        return instance;
    }

    /**
     * The instance made by the DI graph; null before the graph has built it.
     */
    public static AccountProvider getInstance() {
        return instance;
    }

    /**
     * The account in use, or null when none is selected.
     */
    public PRAccount getAccount() {
        LiveData<PRAccount> account = accountDataSource.getAccount();
        return account != null ? account.getValue() : null;
    }

    public PRAccount getCurrentAccount() {
        return getAccount();
    }

    public boolean isPlusUser() {
        PRAccount account = getAccount();
        return account != null && account.isPlusUser();
    }

    public boolean isPremium() {
        return isPlusUser();
    }

    public boolean isGridEnabled() {
        return isPlusUser();
    }

    public boolean isAccountComplete() {
        return isPlusUser();
    }

    public boolean isVerifiedAccount() {
        PRAccount account = getAccount();
        return account != null && account.isConfirmedAccount();
    }

    /**
     * Null when there is no account or it has no search settings yet.
     */
    public SearchSettings getSearchSettings() {
        PRAccount account = getAccount();
        if (account == null || account.getSettings() == null) {
            return null;
        }
        return account.getSettings().getSearchSettings();
    }

    public void saveSearchSettings() {
        saveAccount();
    }

    /**
     * Writes the settings and location of the account in use to its stored row. Nothing happens
     * without an account.
     */
    public void saveAccount() {
        PRAccount account = getAccount();
        if (account == null) {
            return;
        }
        ContentValues values = new ContentValues();
        PRAccountSettings settings = account.getSettings();
        if (settings != null) {
            values.put("account_settings", settings.toString());
            if (settings.getSearchSettings() != null) {
                values.put("search_settings", JsonHelper.toJson(settings.getSearchSettings()).getBytes(StandardCharsets.UTF_8));
            }
        }
        if (account.getLocation() != null) {
            values.put("location", JsonHelper.toJson(account.getLocation()).getBytes(StandardCharsets.UTF_8));
        }
        if (values.size() == 0) {
            return;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.update("accounts", values, "_id=?", new String[]{account.getUserId()});
        } catch (Exception e) {
            Timber.e(e, "saveAccount failed");
        }
    }

    /**
     * Sets the location of the account in use and stores it with its settings. Nothing happens
     * without an account.
     */
    public void updateLocation(UserLocation location) {
        PRAccount account = getAccount();
        if (account == null) {
            return;
        }
        account.setLocation(location);
        saveAccount();
    }

    /**
     * Sets the online status of the account in use and stores it in its row. Nothing happens
     * without an account.
     */
    public void updateOnlineStatus(OnlineStatus status) {
        PRAccount account = getAccount();
        if (account == null) {
            return;
        }
        account.setOnlineStatus(status);
        ContentValues values = new ContentValues(1);
        values.put("onlinestatus", status.name());
        try {
            dbHelper.getWritableDatabase().update("accounts", values, "_id=?", new String[]{account.getUserId()});
        } catch (Exception e) {
            Timber.e(e, "updateOnlineStatus failed");
        }
    }

    /**
     * Reads the stored settings and location back onto the account in use, dropping what was
     * changed in memory only.
     */
    public void invalidate() {
        PRAccount account = getAccount();
        if (account == null) {
            return;
        }
        try (android.database.Cursor cursor = dbHelper.getReadableDatabase()
                .query("accounts", null, "_id=?", new String[]{account.getUserId()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                account.setSettings(dbHelper.readAccountSettings(cursor));
                if (dbHelper.readLocation(cursor) != null) {
                    account.setLocation(dbHelper.readLocation(cursor));
                }
            }
        } catch (Exception e) {
            Timber.e(e, "invalidate failed");
        }
    }
}
