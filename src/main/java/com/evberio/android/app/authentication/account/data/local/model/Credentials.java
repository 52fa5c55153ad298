package com.evberio.android.app.authentication.account.data.local.model;

import android.os.Parcelable;

import com.evberio.android.app.authentication.core.data.exception.IllegalCredentialsException;
import com.evberio.android.app.authentication.core.data.model.LoginRequest;

/**
 * Parcelable so it can travel inside a PRAccount parcel; validate and toLoginRequest can both
 * throw IllegalCredentialsException.
 */
public interface Credentials extends Parcelable {
    CredentialType getType();

    void validate() throws IllegalCredentialsException;

    LoginRequest toLoginRequest() throws IllegalCredentialsException;
}
