package com.evberio.android.app.business.net;

import android.text.TextUtils;

import java.util.List;

/**
 * An exception fired by the backend.
 */
public class BackendException extends Exception {
    private static final long serialVersionUID = 1L;

    // http header keys
    public static final String HEADER_FIELD_KEY_CF_RAY = "cf-ray";

    /**
     * Backend: Service Unavailable
     */
    public static final int EC_SERVICE_UNAVAILABLE = 503;

    // json error field keys
    public static final String JSON_ERROR_CODE = "error_code";
    public static final String JSON_ERROR_MESSAGE = "error_message";
    public static final String JSON_ERROR_CONTEXT = "context";

    // json error object fields
    public static final String JSON_PROPERTY = "property";
    public static final String JSON_PARAMETER = "parameter";

    // error codes: general
    public static final String ERROR_CODE_ARGUMENT_REQUIRED = "ARGUMENT_REQUIRED";
    public static final String ERROR_CODE_ARGUMENT_INVALID = "ARGUMENT_INVALID";
    public static final String ERROR_CODE_RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND";

    /**
     * Error codes: Authentication
     */
    public static final String ERROR_CODE_AUTH_PROFILE_UNVERIFIED = "AUTH_PROFILE_UNVERIFIED";
    public static final String ERROR_CODE_AUTH_ACCOUNT_NOT_CONFIRMED = "AUTH_ACCOUNT_NOT_CONFIRMED";

    /**
     * a blocked user tries to interact with profile
     */
    public static final String ERROR_CODE_AUTH_BLOCKED_BY_PROFILE_OWNER = "AUTH_BLOCKED_BY_PROFILE_OWNER";

    /**
     * A sender is trying to send a message to a profile which has message-protection on
     */
    public static final String ERROR_CODE_RECEIVER_IS_MESSAGE_PROTECTED = "RECEIVER_IS_MESSAGE_PROTECTED";

    /**
     * some feature like get profile reaction is not available
     */
    public static final String ERROR_CODE_REACTIONS_NOT_ACCESSIBLE = "REACTIONS_NOT_ACCESSIBLE";

    /**
     * response code which indicates user reached the limits
     */
    public static final String ERROR_CODE_LIMIT_EXCEEDED = "AUTH_LIMIT_EXCEEDED";

    private final int mResponseCode;
    private final String mErrorCode;
    private final String mErrorMessage;
    private final String mContext;
    private final String mUrl;
    /**
     * Null unless setErrorList is called, and toString then leaves out the errors block.
     */
    private List<BackendException> mErrors;
    /**
     * Only read by getPRErrorCode, for ARGUMENT_INVALID errors that have a context.
     */
    private String mInvalidParameter;

    /**
     * Constructor
     *
     * @param pResponseCode Backend response code
     */
    public BackendException(final int pResponseCode) {
        // All string fields stay null, so toString gives for example "503 null".
        this(pResponseCode, null, null, null, null);
    }

    /**
     * Constructor.
     *
     * @param pResponseCode the backend response code
     * @param pErrorCode the error code from the backend error mapping
     * @param pErrorMessage a human readable messsage
     * @param pContext a optional context for the error code
     * @param pUrl the url that caused the exception
     */
    public BackendException(final int pResponseCode, final String pErrorCode, final String pErrorMessage, final String pContext, String pUrl) {
        super();
        mResponseCode = pResponseCode;
        mErrorCode = pErrorCode;
        mErrorMessage = pErrorMessage;
        mContext = pContext;
        mUrl = pUrl;
    }

    /**
     * Returns the error code.
     *
     * @return the error code from the backend service
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the reported context.
     *
     * @return the context from the backend service
     */
    public String getErrorContext() {
        return mContext;
    }

    /**
     * Returns a list of nested errors.
     *
     * @return a list of errors
     */
    public List<BackendException> getErrorList() {
        return mErrors;
    }

    /**
     * Returns the error message.
     *
     * @return the error message from the backend service
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * merges ErrorCode and ErrorContext for tracking purpose
     *
     * @return e.g. PROFILE_VERSION_INVALID
     */
    public String getPRErrorCode() {
        String prErrorCode;
        if (!TextUtils.isEmpty(getErrorContext())) {
            // String.valueOf turns a null error code into "null", so this comparison never throws
            // on it.
            if (String.valueOf(getErrorCode()).equals(ERROR_CODE_ARGUMENT_INVALID)) {
                // Requires setInvalidParameter to have been called. Example: context
                // "profile-version" and parameter "user.name" give
                // "profile_version_ARGUMENT_INVALID_user_name".
                prErrorCode = getErrorContext().replace("-", "_") + "_" + getErrorCode() + "_" + mInvalidParameter.replace(".", "_");
            } else {
                // Example: context "profile-version" with code "RESOURCE_NOT_FOUND" gives
                // "profile_version_RESOURCE_NOT_FOUND".
                prErrorCode = getErrorContext().replace("-", "_") + "_" + getErrorCode();
            }
        } else {
            // Without a context the plain error code is returned, and it may be null.
            prErrorCode = getErrorCode();
        }

        return prErrorCode;
    }

    /**
     * Returns the backend response code.
     *
     * @return a backend response code
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * If limit is exceeded!
     *
     * @return false if not
     */
    public boolean isLimitExceeded() {
        // A null error code yields false.
        return ERROR_CODE_LIMIT_EXCEEDED.equals(getErrorCode());
    }

    /**
     * If account is not confimed yet!
     *
     * @return false if not
     */
    public boolean isUnconfirmedAccount() {
        // A null error code yields false.
        return ERROR_CODE_AUTH_ACCOUNT_NOT_CONFIRMED.equals(getErrorCode());
    }

    public void setErrorList(List<BackendException> pErrors) {
        this.mErrors = pErrors;
    }

    public void setInvalidParameter(String pParameter) {
        this.mInvalidParameter = pParameter;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Example: "400 ARGUMENT_INVALID: Bad value (profile) errors:[...;...]". Nested entries
        // are joined by ';' with no trailing separator.
        buffer.append(mResponseCode + " " + mErrorCode);
        if (mErrorMessage != null) {
            buffer.append(": ").append(mErrorMessage);
        }
        if (mContext != null) {
            buffer.append(" (").append(mContext).append(")");
        }
        if (mErrors != null) {
            buffer.append(" errors:[");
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
}
