package com.evberio.android.app.authentication.account.data.local.model;

import android.os.Parcelable;

import com.evberio.android.app.authentication.core.data.exception.IllegalCredentialsException;
import com.evberio.android.app.authentication.core.data.model.LoginRequest;
import com.evberio.android.app.api.AccountApi;

/**
 * Parcelable so it can travel inside a PRAccount parcel; validate and toLoginRequest can both
 * throw IllegalCredentialsException.
 */
public interface Credentials extends Parcelable {
    CredentialType getType();

    void validate() throws IllegalCredentialsException;

    LoginRequest toLoginRequest() throws IllegalCredentialsException;

    /*
     * Added for the older account settings screen (fragments.AccountSettingsFragment), which asks
     * the credentials what they allow: only a password-based login has a password and an e-mail
     * address of its own that the user may change, and each change is confirmed by the current
     * password.
     */

    default boolean canChangePassword() {
        return getType() == CredentialType.DEFAULT;
    }

    default boolean canChangeEmail() {
        return getType() == CredentialType.DEFAULT;
    }

    default boolean requiresCurrentPassword() {
        return getType() == CredentialType.DEFAULT;
    }

    /**
     * An account update that sets the given field, confirmed by these credentials.
     */
    default AccountApi.Update withParameter(String key, String value) {
        return new AccountApi.Update(this, key, value);
    }
}
