/*
 * Backend exception holding only the response code, message, URL and CF-Ray value; all other
 * fields are null.
 */
package com.evberio.android.app.net;

public class CloudFlareException extends BackendException {
    public CloudFlareException(int responseCode, String errorMessage, String url, String cfray) {
        super(responseCode, null, errorMessage, null, null, url, cfray);
    }
}
