/*
 * Credential error for password-based login. canLogin() is always false, and the localized text
 * comes from one fixed string resource, whatever detail message was given.
 */
package com.evberio.android.app.authentication.core.data.exception;

import android.content.Context;

public class IllegalPasswordBasedCredentialsException extends IllegalCredentialsException {

    public IllegalPasswordBasedCredentialsException(String detailMessage) {
        super(false, detailMessage);
    }

    public IllegalPasswordBasedCredentialsException(String detailMessage, Throwable throwable) {
        super(false, detailMessage, throwable);
    }

    @Override
    public String getLocalizedMessage(Context context) {
        return context.getString(2132017884);
    }
}
