/*
 * Checked exception that carries a message and, optionally, the cause that triggered it.
 */
package com.evberio.android.app.net.piwik;

public class PiwikException extends Exception{
    public PiwikException(String message) {
        super(message);
    }
    public PiwikException(String message, Throwable cause) {
        super(message, cause);
    }
}
