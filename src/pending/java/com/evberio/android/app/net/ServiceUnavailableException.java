package com.evberio.android.app.net;

/**
 * Exception containing additional data about a 503 Service Unavailable state of the servers:
 * <ol> <li>The 'Retry-After' offset in seconds</li> <li>The 'Retry-After' date</li> </ol>
 */
@Deprecated
public class ServiceUnavailableException extends BackendException {

  /**
   * The retry-after date for the 503.
   */
  private final long mRetryAfterDate;

  /**
   * The retry-after value in seconds for the 503.
   */
  private final int mRetryAfterSec;

  /**
   * Construct the 503 exception from the response data.
   */
  public ServiceUnavailableException(int responseCode, long retryAfterDate, int retryAfterSec) {
    // Only the response code and the retry values are known here; every descriptive field passed
    // up is null.
    this(responseCode, null, null, null, null, null, retryAfterDate, retryAfterSec);
  }

  /**
   * Getter for the retry-after date.
   */
  public long getRetryAfterDate() {
    return mRetryAfterDate;
  }

  /**
   * Getter for the retry-after offset in seconds.
   */
  public int getRetryAfterSec() {
    return mRetryAfterSec;
  }

  /**
   * Detailed constructor that allows to inject the additional data fields and extra details.
   */
  public ServiceUnavailableException(int responseCode, String displayName, String type,
      String uri, String errorId,
      String message, long retryAfterDate, int retryAfterSec) {
    super(responseCode, displayName, type, uri, errorId, message);
    // Both retry values are stored as given. No check ties the date to the seconds offset, and
    // either one may be zero.
    mRetryAfterDate = retryAfterDate;
    mRetryAfterSec = retryAfterSec;
  }
}
