/*
 * Base for credential failures that carries a canLogin flag fixed at construction; each subclass
 * supplies a user-facing message resolved through an Android Context.
 */
package com.evberio.android.app.content.model.login;

import android.content.Context;

/**
 * an exception called if the supplied credentials are incomplete
 *
 */
public abstract class IllegalCredentialsException extends Exception {

    private final boolean mCanLogin;

    public boolean canLogin() {
        return mCanLogin;
    }

    /**
     * Package-private shortcut with neither a detail message nor a cause.
     */
    IllegalCredentialsException(boolean canLogin) {
        this(canLogin, null);
    }

    public IllegalCredentialsException(boolean canLogin, String details) {
        this(canLogin, details, null);
    }

    public IllegalCredentialsException(boolean canLogin, String details, Throwable throwable) {
        super(details, throwable);
        mCanLogin = canLogin;
    }

    public abstract String getLocalizedMessage(Context context);
}
