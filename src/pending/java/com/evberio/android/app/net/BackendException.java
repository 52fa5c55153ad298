package com.evberio.android.app.net;

import android.text.TextUtils;

import java.util.List;

/**
 * An exception that is thrown if the backend doens´t accept a request.
 */
public class BackendException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Response code for an unavailable service */
    public static final int EC_SERVICE_UNAVAILABLE = 503;

    public static final int EC_SERVICE_UNAVAILABLE_REPEATED = 599;

    public static final String JSON_ERROR_CODE = "error_code";
    public static final String JSON_PR_ERROR_CODE = "pr_error_code";
    public static final String JSON_ERROR_MESSAGE = "error_message";
    public static final String JSON_ERROR_CONTEXT = "context";
    public static final String JSON_PARAMETER = "parameter";
    public static final String JSON_PROPERTY = "property";

    public static final String PR_ERROR_CODE_RADAR_DEACTIVATED = "RADAR_DEACTIVATED";
    public static final String PR_ERROR_CODE_SEARCH_RESULT_NOT_FOUND = "SEARCH_RESULT_NOT_FOUND";
    public static final String PR_ERROR_CODE_PAGINATION_CURSOR_PERMISSION_FAILED = "PAGINATION_CURSOR_PERMISSION_FAILED";

    public static final String HEADER_FIELD_KEY_CF_RAY = "cf-ray";

    private final int mResponseCode;
    private final String mErrorCode;
    private final String mErrorMessage;
    private final String mPRErrorCode;
    private final String mContext;
    private final String mUrl;
    private final String mCFRay;

    public static final String ERROR_CODE_ARGUMENT_INVALID = "ARGUMENT_INVALID";

    /**
     * Read only by getPRErrorCode, and only for ARGUMENT_INVALID errors that carry a context.
     */
    private String mInvalidParameter = null;

    /**
     * Null unless setErrorList is called. Holds per-item errors when one response reports several.
     */
    private List<BackendException> mErrors;

    /**
     * Creates an exception with response code
     *
     * @param responseCode the response code, which was reeived from the backend, a request isnt
     *            possible.
     */
    public BackendException(int responseCode) {
        mResponseCode = responseCode;
        mErrorCode = null;
        mErrorMessage = null;
        mPRErrorCode = null;
        mContext = null;
        mUrl = null;
        mCFRay = null;
    }

    /**
     * Creates an exception with response code and error code
     *
     * @param responseCode the response code, which was reeived from the backend, a request isnt
     *            possible.
     * @param errorCode a string representation of the error code
     * @param errorMessage a detailed textual representation of this error, or null
     */
    public BackendException(int responseCode, String errorCode, String errorMessage) {
        mResponseCode = responseCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mPRErrorCode = null;
        mContext = null;
        mUrl = null;
        mCFRay = null;
    }

    /**
     * Creates an exception with response code and error code
     *
     * @param responseCode the response code, which was received from the backend, a request isnt
     *            possible.
     * @param errorCode a string representation of the error code
     * @param errorMessage a detailed textual representation of this error, or null
     * @param context the context where this error occured or null
     */
    public BackendException(int responseCode, String errorCode, String errorMessage,
            String context, String PRErrorCode, String url, String CFRay) {
        mResponseCode = responseCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mContext = context;
        mPRErrorCode = PRErrorCode;
        mUrl = url;
        mCFRay = CFRay;
    }

    public void setInvalidParameter(final String invalidParameter) {
        mInvalidParameter = invalidParameter;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * a string representation of the error code, or null.
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * a detailed textual representation of this error, or null.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Returns the PR error code, or merges context, error code and invalid parameter into one
     * string and returns it.
     */
    public String getPRErrorCode() {
        // Resolution order: a non-empty PR error code first, then a code built from the context,
        // else the plain error code, which may be null.
        if (!TextUtils.isEmpty(mPRErrorCode)) {
            return mPRErrorCode;
        }
        if (!TextUtils.isEmpty(getContext())) {
            // String.valueOf turns a null error code into "null", so this comparison never throws.
            if (String.valueOf(getErrorCode()).equals(ERROR_CODE_ARGUMENT_INVALID)) {
                // setInvalidParameter must have been called with a non-null value before this
                // branch runs. Example: context "user-search", invalid parameter "filter.age"
                // gives "user_search_ARGUMENT_INVALID_filter_age".
                return getContext().replace("-", "_") + "_" + getErrorCode() + "_"
                        + mInvalidParameter.replace(".", "_");
            } else {
                // Example: context "user-search" and error code "NOT_FOUND" give
                // "user_search_NOT_FOUND". Only the context has hyphens replaced.
                return getContext().replace("-", "_") + "_" + getErrorCode();
            }
        } else {
            return getErrorCode();
        }
    }

    /**
     * a string representation of the context this error occurred or null.
     */
    private String getContext() {
        return mContext;
    }

    /**
     * a list of all errors when more than one error schould be returned
     */
    public List<BackendException> getErrorList() {
        return mErrors;
    }

    public void setErrorList(List<BackendException> errors) {
        mErrors = errors;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The response code always leads, and a missing error code prints as "null". Example: 503
        // with message "down" gives "503 null: down".
        buffer.append(mResponseCode + " " + mErrorCode);
        if (mErrorMessage != null) {
            buffer.append(": ");
            buffer.append(mErrorMessage);
        }

        if (mPRErrorCode != null) {
            buffer.append(" (");
            buffer.append(mPRErrorCode);
            buffer.append(")");
        }

        if (mContext != null) {
            buffer.append(" (");
            buffer.append(mContext);
            buffer.append(")");
        }

        if (mErrors != null) {
            buffer.append(" errors:[");
            // Nested errors are rendered through their own toString, separated by ';' with no
            // trailing separator.
            for (int i = 0; i < mErrors.size(); i++) {
                buffer.append(mErrors.get(i).toString());
                if (i + 1 < mErrors.size()) {
                    buffer.append(';');
                }
            }
            buffer.append("]");
        }

        return buffer.toString();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCFRay() {
        return mCFRay;
    }
}
