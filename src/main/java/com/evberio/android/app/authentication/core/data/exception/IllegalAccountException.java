/*
 * Checked exception for an invalid account, always carrying the same fixed message.
 */
package com.evberio.android.app.authentication.core.data.exception;

public class IllegalAccountException extends Exception {
    public IllegalAccountException() {
        super("Account is invalid");
    }
}
