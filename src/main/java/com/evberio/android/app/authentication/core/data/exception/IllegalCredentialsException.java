/*
 * Abstract base for checked login-credential errors. Each instance records whether login may still
 * go ahead. Each subclass must build its own user-facing text from an Android Context.
 */
package com.evberio.android.app.authentication.core.data.exception;

import android.content.Context;

/**
 * Format of login data is invalid. The user should enter correct data.
 */
public abstract class IllegalCredentialsException extends Exception {

    /**
     * Set once in the constructor and only read through canLogin().
     */
    private final boolean mCanLogin;

    /* package */ IllegalCredentialsException(boolean canLogin) {
        this(canLogin, null);
    }

    public IllegalCredentialsException(boolean canLogin, String detailMessage) {
        this(canLogin, detailMessage, null);
    }

    public IllegalCredentialsException(boolean canLogin, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mCanLogin = canLogin;
    }

    public boolean canLogin() {
        return mCanLogin;
    }


    public abstract String getLocalizedMessage(Context context);

}
