package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.api.AccountApi;
import com.evberio.android.app.core.utils.UiMessageHelper;

/**
 * The outcome of a password change in AccountSettingsFragment. On success the progress ends and
 * the user is told that the password changed (the account data source has stored the new
 * credentials); a failure goes to the screen's error.
 */
class PasswordChangeCallback implements AccountApi.UpdateCallback {

    private final AccountSettingsFragment fragment;

    PasswordChangeCallback(AccountSettingsFragment fragment, String password) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdated() {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.hideProgress();
        UiMessageHelper.showToastWithResId(fragment.requireContext(), R.string.reset_password_done);
    }

    @Override
    public void onUpdateFailed(Throwable error) {
        if (fragment.isAdded()) {
            fragment.showError(error);
        }
    }
}
