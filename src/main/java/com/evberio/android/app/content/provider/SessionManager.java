package com.evberio.android.app.content.provider;

import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.model.PRSearchSettings;
import com.evberio.android.app.content.model.PRUser;

import android.graphics.Bitmap;

import com.evberio.android.app.authentication.account.data.local.model.PasswordBasedCredentials;
import com.evberio.android.app.authentication.core.data.model.SessionResponse;
import com.evberio.android.app.authentication.signup.data.model.SignUpData;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.BackendCommand;
import com.evberio.android.app.content.model.PRSignUpSession;
import com.evberio.android.app.content.model.PRUserLocation;
import com.evberio.android.app.core.Command;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.location.address.data.model.UserAddress;
import com.evberio.android.app.location.data.model.UserLocation;
import com.evberio.android.app.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.account.db.AccountProvider;
import app.core.support.JsonHelper;
import crypto.StringCipherProvider;

/**
 * The session of the older screens and
 * services. The account is the one the AccountProvider holds for the logged-in user; the
 * session carries its user id and the time it was last refreshed, and the filter manager keeps the
 * search settings chosen in the older search screens.
 * <p>
 * The older sign-up (SignUpFormActivity and its steps) creates the account and logs it in through
 * here, on the endpoints of the AuthService (POST v4/account, POST v4/session) run by the
 * business CommandExecutor; a logged-in account is saved as the login saves it.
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
    private String timestamp = DateUtils.now();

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
        timestamp = DateUtils.now();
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

    /**
     * Creates the account of the sign-up session (POST v4/account, the sign-up's endpoint):
     * the session's settings carry the user name (firstName), e-mail (lastName), password (gender),
     * birth date (city, yyyy-MM-dd) and location. The callback gets the server's answer.
     */
    public void signUp(PRSignUpSession session, ResponseCallback<String> callback) {
        SignUpData data = new SignUpData();
        if (session.settings != null) {
            data.setName(session.settings.firstName);
            data.setEmail(session.settings.lastName);
            data.setPassword(session.settings.gender);
            data.setBirthDate(parseDate(session.settings.city));
            data.setLocation(toUserLocation(session.settings.userLocation));
        }
        data.setLanguage(Locale.getDefault().getLanguage());
        CommandExecutor.getInstance().execute(
                new BackendCommand(BackendCommand.REQUEST_METHOD.POST, "account", JsonHelper.toJson(data)), callback);
    }

    /**
     * Logs in with the user name and password (POST v4/session, the login's endpoint), saves
     * the account as the login does, and sets its online status. The callback gets the
     * server's answer. The account id is that of a stored account; the sign-up, the only caller,
     * passes none. The tracking parameters are the sign-up's event; the login request carries no
     * such fields.
     */
    public void login(String accountId, final String userName, final String password, final OnlineStatus onlineStatus,
                      ResponseCallback<String> callback, Map<String, String> trackingParameters) {
        CommandExecutor.getInstance().execute(new Command<String>() {
            @Override
            public String execute() throws Exception {
                PasswordBasedCredentials credentials = new PasswordBasedCredentials(userName,
                        StringCipherProvider.getInstance().encrypt(password));
                String answer = new BackendCommand(BackendCommand.REQUEST_METHOD.POST,
                        "session?expand=account,profile,capabilities,travel_locations,interface",
                        JsonHelper.toJson(credentials.toLoginRequest())).execute();
                SessionResponse response = JsonHelper.fromJson(answer, SessionResponse.class);
                EvbeRioApplication.getInstance().getAccountDataSource()
                        .saveAccount(new PRAccount(response, credentials)).blockingAwait();
                setAccountStatus(onlineStatus);
                return answer;
            }
        }, callback);
    }

    private static Date parseDate(String isoDate) {
        if (isoDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDate);
        } catch (ParseException e) {
            return null;
        }
    }

    private static UserLocation toUserLocation(PRUserLocation location) {
        if (location == null) {
            return null;
        }
        return new UserLocation(location.name != null ? location.name : "", location.latitude, location.longitude,
                "", new UserAddress(), location.sensor, "", "");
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
