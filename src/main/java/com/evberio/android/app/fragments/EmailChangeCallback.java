package com.evberio.android.app.fragments;

import com.evberio.android.app.api.AccountApi;
import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.content.provider.AccountManager;

/**
 * The outcome of a change of the account field {@code key} in AccountSettingsFragment. On success
 * the screen shows the account's e-mail address as it is stored now (the account data source has
 * saved the change); a failure goes to the screen's error.
 */
class EmailChangeCallback implements AccountApi.UpdateCallback {

    private final AccountSettingsFragment fragment;
    private final String key;

    EmailChangeCallback(AccountSettingsFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onUpdated() {
        if (!fragment.isAdded()) {
            return;
        }
        PRAccount account = AccountManager.getInstance().getCurrentAccount();
        if ("email".equals(key) && account != null) {
            fragment.onEmailLoaded(fragment.loader, account.getEmail());
        } else {
            fragment.hideProgress();
        }
    }

    @Override
    public void onUpdateFailed(Throwable error) {
        if (fragment.isAdded()) {
            fragment.showError(error);
        }
    }
}
