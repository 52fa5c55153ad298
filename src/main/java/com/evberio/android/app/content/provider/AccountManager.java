package com.evberio.android.app.content.provider;

import android.net.Uri;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.model.profile.PRProfile;
import com.evberio.android.app.core.EvbeRioApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.db.AccountProvider;

/**
 * The older screens' access to the account
 * in use. The account is the one the AccountProvider holds; its profile is the user of that
 * account (id, name, online status). A change of the online status is stored through the
 * AccountProvider and told to the observers of {@link Contract#CONTENT_URI} and to the listeners.
 */
public final class AccountManager {

    /**
     * The uri whose observers hear of changes to the account.
     */
    public static final class Contract {
        public static final Uri CONTENT_URI = Uri.parse("content://com.evberio.android.app.provider/account");

        private Contract() {
        }
    }

    /**
     * Told when the profile of an account changed.
     */
    public interface AccountChangeListener {
        void onProfileUpdated(String accountId);
    }

    private static AccountManager instance;

    private final List<AccountChangeListener> listeners = new CopyOnWriteArrayList<>();

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The account in use, or null.
     */
    public PRAccount getAccount() {
        AccountProvider provider = AccountProvider.getInstance();
        return provider == null ? null : provider.getCurrentAccount();
    }

    public PRAccount getCurrentAccount() {
        return getAccount();
    }

    /**
     * The user of the account in use, or null.
     */
    public PRUser getCurrentUser() {
        return getAccount() == null ? null : SessionManager.getInstance().getCurrentUser();
    }

    /**
     * The profile of the account in use, or null when no account is in use.
     */
    public PRProfile getProfile() {
        PRUser user = getCurrentUser();
        if (user == null) {
            return null;
        }
        PRProfile profile = new PRProfile();
        profile.user = user;
        return profile;
    }

    /**
     * The profile of the account with this user id: known only for the account in use, else null.
     */
    public PRProfile getProfile(String userId) {
        PRAccount account = getAccount();
        if (account == null || userId == null || !userId.equals(account.getUserId())) {
            return null;
        }
        return getProfile();
    }

    /**
     * Stores the online status of the account in use and tells the observers and listeners.
     */
    public void updateOnlineStatus(OnlineStatus status) {
        PRAccount account = getAccount();
        if (account == null || status == null) {
            return;
        }
        AccountProvider.getInstance().updateOnlineStatus(status);
        EvbeRioApplication.getInstance().getContentResolver().notifyChange(Contract.CONTENT_URI, null);
        for (AccountChangeListener listener : listeners) {
            listener.onProfileUpdated(account.getUserId());
        }
    }

    public void addListener(AccountChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountChangeListener listener) {
        listeners.remove(listener);
    }
}
