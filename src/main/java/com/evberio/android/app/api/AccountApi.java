package com.evberio.android.app.api;

import com.evberio.android.app.authentication.account.data.local.model.Credentials;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.authentication.core.data.exception.IllegalCredentialsException;
import com.evberio.android.app.core.EvbeRioApplication;

import app.account.AccountDataSource;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The older screens' access to the account
 * at the server. An update changes one field of the account ("password" or "email"), confirmed by
 * the current credentials; it runs through the account data source (PUT v4/account/, which
 * also stores the changed account and its credentials on this device). The callback hears the
 * outcome on the main thread.
 */
public final class AccountApi {

    private static AccountApi instance;

    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    private AccountApi() {
    }

    /**
     * Sends the change. A field other than password or email, or credentials that carry no
     * password, are reported to the callback as a failure.
     */
    public void updateAccount(Update update, UpdateCallback callback) {
        Completable request;
        try {
            request = createRequest(update);
        } catch (IllegalCredentialsException | IllegalArgumentException e) {
            callback.onUpdateFailed(e);
            return;
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onUpdated, callback::onUpdateFailed);
    }

    private Completable createRequest(Update update) throws IllegalCredentialsException {
        AccountDataSource accounts = EvbeRioApplication.getInstance().getAccountDataSource();
        PRAccount account = accounts.getAccount().getValue();
        if (account == null) {
            throw new IllegalArgumentException("No account in use");
        }
        String currentPassword = update.credentials.toLoginRequest().getPassword();
        if (currentPassword == null) {
            throw new IllegalArgumentException("The credentials carry no password");
        }
        switch (update.key) {
            case "password":
                return accounts.updatePassword(update.value, update.credentials, account);
            case "email":
                return accounts.updateEmail(update.value, currentPassword);
            default:
                throw new IllegalArgumentException("Unknown account field: " + update.key);
        }
    }

    /**
     * One changed account field with the credentials that confirm it
     * (see {@link Credentials#withParameter(String, String)}).
     */
    public static final class Update {
        final Credentials credentials;
        final String key;
        final String value;

        public Update(Credentials credentials, String key, String value) {
            this.credentials = credentials;
            this.key = key;
            this.value = value;
        }
    }

    /** Hears the outcome of an account update. */
    public interface UpdateCallback {
        void onUpdated();

        void onUpdateFailed(Throwable error);
    }
}
