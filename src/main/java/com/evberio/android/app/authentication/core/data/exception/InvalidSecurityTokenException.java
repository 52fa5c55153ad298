/*
 * Credential error for a rejected security token. canLogin() is always false, both constructors
 * leave the detail message null, and the localized text comes from one fixed string resource.
 */
package com.evberio.android.app.authentication.core.data.exception;

import android.content.Context;

public class InvalidSecurityTokenException extends IllegalCredentialsException {
    public InvalidSecurityTokenException() {
        super(false);
    }
    public InvalidSecurityTokenException(Throwable throwable) {
        super(false, null, throwable);
    }

    @Override
    public String getLocalizedMessage(Context context) {
        return context.getString(2132017552);
    }
}
