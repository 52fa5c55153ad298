package com.evberio.android.app.content.model.login;

import android.content.Context;

/**
 * an exception called if the supplied credentials are incomplete or in a wrong format
 *
 */
public class IllegalPasswordBasedCredentialsException extends IllegalCredentialsException {

    /**
     * canLogin is always false for this type; details feed getMessage() only.
     */
    public IllegalPasswordBasedCredentialsException(String details) {
        super(false, details);
    }

    public IllegalPasswordBasedCredentialsException(String details, Throwable throwable) {
        super(false, details, throwable);
    }

    /**
     * Returns one fixed string resource whatever the details or cause.
     */
    @Override public String getLocalizedMessage(Context context) {
        return context.getString(2132017891);
    }
}
