package com.evberio.android.app.content.provider;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.model.PRSearchSettings;
import com.evberio.android.app.content.model.PRUser;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import app.account.db.AccountProvider;

/**
 * Written from its callers (the class stands in no tree): the session of the older screens and
 * services. The account is the one the built AccountProvider holds for the logged-in user; the
 * session carries its user id and the time it was last refreshed, and the filter manager keeps the
 * search settings chosen in the older search screens.
 */
public final class SessionManager {

    /**
     * Broadcast (local) when the session is no longer valid.
     */
    public static final String ACTION_SESSION_INVALIDATED = "com.evberio.android.app.action.SESSION_INVALIDATED";

    /**
     * Broadcast (local) when the session was refreshed.
     */
    public static final String ACTION_SESSION_REFRESHED = "com.evberio.android.app.action.SESSION_REFRESHED";

    /**
     * The session broadcasts, for receivers that follow the session.
     */
    public static final String[] SESSION_ACTIONS = {ACTION_SESSION_INVALIDATED, ACTION_SESSION_REFRESHED};

    private static SessionManager instance;

    private final FilterManager filterManager = new FilterManager();
    private final Map<String, Bitmap> accountPictures = new ConcurrentHashMap<>();
    private String timestamp = now();

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * The logged-in account, or null.
     */
    public PRAccount getCurrentAccount() {
        return AccountProvider.getInstance().getCurrentAccount();
    }

    public PRAccount getAccount() {
        return getCurrentAccount();
    }

    /**
     * The logged-in user (id and name of the account), or null.
     */
    public PRUser getCurrentUser() {
        PRAccount account = getCurrentAccount();
        if (account == null) {
            return null;
        }
        PRUser user = new PRUser(account.getUserId());
        user.username = account.getUserName();
        user.onlineStatus = account.getOnlineStatus();
        return user;
    }

    /**
     * The session of the logged-in account, or null when nobody is logged in.
     */
    public Session getSession() {
        PRAccount account = getCurrentAccount();
        return account == null ? null : new Session(account.getUserId(), timestamp);
    }

    public FilterManager getFilterManager() {
        return filterManager;
    }

    /**
     * Marks the session as refreshed now.
     */
    public void refreshSession() {
        timestamp = now();
    }

    /**
     * Takes the online status of the account from the server's answer.
     */
    public void setAccountStatus(OnlineStatus status) {
        if (status != null) {
            AccountProvider.getInstance().updateOnlineStatus(status);
        }
    }

    /**
     * Keeps the loaded picture of an account (PictureService), by the account's id.
     */
    public void putAccountPicture(String accountId, Bitmap picture) {
        if (accountId != null && picture != null) {
            accountPictures.put(accountId, picture);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The user id of a session and the time (ISO 8601) it was last refreshed.
     */
    public static final class Session {
        private final String userId;
        private final String timestamp;

        Session(String userId, String timestamp) {
            this.userId = userId;
            this.timestamp = timestamp;
        }

        public String getUserId() {
            return userId;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Keeps the search settings of the session.
     */
    public static final class FilterManager {
        private PRSearchSettings searchSettings;

        public PRSearchSettings getSearchSettings() {
            return searchSettings;
        }

        public void setSearchSettings(PRSearchSettings searchSettings) {
            this.searchSettings = searchSettings;
        }
    }
}
