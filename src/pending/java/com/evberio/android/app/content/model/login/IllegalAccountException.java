package com.evberio.android.app.content.model.login;

/**
 * an exception called if the loaded account is illegal
 *
 */

public class IllegalAccountException extends Exception {

    /**
     * Always carries the fixed message "Account is invalid" and no cause.
     */
    public IllegalAccountException() {
        super("Account is invalid");
    }

}
