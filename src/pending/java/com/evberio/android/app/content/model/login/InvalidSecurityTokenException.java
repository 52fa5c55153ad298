package com.evberio.android.app.content.model.login;

import android.content.Context;

/**
 * called if a saved security token is outdated or corrupted
 *
 */
public class InvalidSecurityTokenException extends IllegalCredentialsException {

    /**
     * canLogin is always false here; the no-argument form has no message.
     */
    public InvalidSecurityTokenException() {
        super(false);
    }

    public InvalidSecurityTokenException(Throwable throwable) {
        super(false, null, throwable);
    }

    /**
     * Returns one fixed string resource, independent of any cause.
     */
    @Override public String getLocalizedMessage(Context context) {
        return context.getString(2132017562);
    }
}
