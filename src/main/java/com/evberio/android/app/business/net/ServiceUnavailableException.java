package com.evberio.android.app.business.net;

/**
 * This exceptions used for response code "503", backend may reply with additional
 * response headers like "Retry-After"
 */
@Deprecated
public class ServiceUnavailableException extends BackendException {
    /**
     * The date for retry a request
     */
    private final long mRetryAfterDate;

    /**
     * The seconds to wait for retry a request
     */
    private final int mRetryAfterSec;

    /**
     * Constructor
     *
     * @param pResponseCode Backend response code
     * @param pRetryAfterDate "Retry-After" header field encoded as a date
     * @param pRetryAfterSec "Retry-After" header field encoded as a number of seconds
     */
    public ServiceUnavailableException(int pResponseCode, long pRetryAfterDate, int pRetryAfterSec) {
        // Leaves every string field null. Only the response code and the two retry values are set.
        this(pResponseCode, null, null, null, null, null, pRetryAfterDate, pRetryAfterSec);
    }

    /**
     * Constructor.
     *
     * @param pResponseCode the backend response code
     * @param pErrorCode the error code from the backend error mapping
     * @param pErrorMessage a human readable messsage
     * @param pContext a optional context for the error code
     * @param pUrl the url that caused the exception
     * @param pCfRay the CloudFlare ray id
     * @param pRetryAfterDate "Retry-After" header field encoded as a date
     * @param pRetryAfterSec "Retry-After" header field encoded as a number of seconds
     */
    public ServiceUnavailableException(int pResponseCode, String pErrorCode, String pErrorMessage, String pContext,
                                       String pUrl, String pCfRay, final long pRetryAfterDate, final int pRetryAfterSec) {
        // Both retry values are stored exactly as given, and neither is derived from the other.
        // Callers supply whichever encodings of Retry-After they have.
        super(pResponseCode, pErrorCode, pErrorMessage, pContext, pUrl);
        this.mRetryAfterDate = pRetryAfterDate;
        this.mRetryAfterSec = pRetryAfterSec;
    }

    /**
     * Returns the retry after date.
     *
     * @return the retry after date
     */
    public long getRetryAfterDate() {
        return mRetryAfterDate;
    }

    /**
     * Returns the retry after duration in seconds.
     *
     * @return the retry after seconds
     */
    public int getRetryAfterSec() {
        return mRetryAfterSec;
    }
}
