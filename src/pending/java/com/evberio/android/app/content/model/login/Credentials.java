/*
 * Parcelable credential contract: report its type, validate itself and build a login request; both
 * of the latter may throw IllegalCredentialsException.
 */
package com.evberio.android.app.content.model.login;

import android.os.Parcelable;

/**
 * represents user credentials
 */
public interface Credentials extends Parcelable {
    CredentialType getType();

    void validate() throws IllegalCredentialsException;

    LoginRequest toLoginRequest() throws IllegalCredentialsException;
}
