package com.evberio.android.app.business.net;

public class CloudFlareException extends BackendException {
    /**
     * Constructor.
     *
     * @param pResponseCode the backend response code
     * @param errorMessage a human readable messsage
     * @param pUrl the url that caused the exception
     * @param contentType the content type
     */
    public CloudFlareException(final int pResponseCode, final String errorMessage, final String pUrl, String contentType) {
        // Error code and context are always null here, so getPRErrorCode returns null.
        super(pResponseCode, null, errorMessage, null, pUrl);
    }
}
