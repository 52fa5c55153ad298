package com.evberio.android.app.core.network

/**
 * exceptions as thrown by the API Interface and API Client
 */
sealed class ApiException : Throwable() {

    /**
     * thrown if the user's account requires confirmation
     */
    class UnconfirmedAccountException : ApiException()

    /**
     * thrown if the user's profile is banned
     */
    class ProfileBannedException : ApiException()

    /**
     * thrown if picture is under review
     */
    class PictureUnderReviewException : ApiException()

    /**
     * thrown if user has entered invalid credentials for login
     */
    class InvalidCredentialsException : ApiException()

    /**
     * thrown if user's app is not sending correct API key
     */
    class WrongApiKeyException : ApiException()

    /**
     * thrown if profile is rejected
     */
    class RejectedProfileException : ApiException()

    /**
     * thrown if APIClient fails to establish SSL connection
     */
    class SslHandshakeException : ApiException()

    /**
     * Unlike the other subclasses, this one carries a payload: the picture JSON string given by
     * whoever throws it.
     */
    class DuplicatePictureUploadException(val pictureJsonString: String) : ApiException()

    /**
     * thrown if server is unavailable
     */
    class ServiceUnavailableException : ApiException()

    /**
     * thrown for all exceptions coming from the API
     */
    class PrException(
        val errorCode: String = "",
        val context: String = "",
        val parameter: String = "",
        val errorMessage: String = ""
    ) : ApiException() {

        /**
         * whether the user's account requires confirmation
         */
        fun accountNotConfirmed() = errorCode == ERROR_CODE_ACCOUNT_NOT_CONFIRMED

        /**
         * whether user is deactivated
         */
        fun isDeactivatedProfile() = errorCode == ERROR_DEACTIVATED_PROFILE

        /**
         * whether user limit exceeded
         */
        fun isLimitExceeded() = errorCode == ERROR_CODE_LIMIT_EXCEEDED

        /**
         * whether user tries to purchase same premium product twice
         */
        fun isDuplicatePurchase() =
            errorCode == ERROR_CODE_APPSTORE_DUPLICATE_PURCHASE && context == ERROR_CONTEXT_POST_PAYMENT_APPSTORE_GOOGLE_PURCHASES

        /**
         * whether user tries multiple time sharing picture in the quickshare
         */
        fun isQuickshareAlreadySharedException() =
            errorCode == ERROR_CODE_RESOURCE_ALREADY_EXISTS && context == ERROR_CONTEXT_QUICKSHARE_GRANT

        /**
         * Both parts must match. ARGUMENT_INVALID from any context other than GET_PROFILES returns
         * false.
         */
        fun isSearchExpiredException() =
            context == "GET_PROFILES" && errorCode == ERROR_CODE_ARGUMENT_INVALID

        /* debugging method exposing error code, context and message */
        override fun toString(): String =
            "errorCode=$errorCode context=$context errorMessage=$errorMessage"
    }

    /**
     * These helpers classify raw response parts: the HTTP status, the server errorCode and the
     * context. Every listed part must match, and string comparisons are case-sensitive unless
     * noted.
     */
    companion object {

        /* error codes */

        // server-side context of error
        const val ERROR_CONTEXT_POST_PAYMENT_APPSTORE_GOOGLE_PURCHASES = "POST_PAYMENT_APPSTORE_GOOGLE_PURCHASES"

        // errorCode errors sent by the server
        const val ERROR_DEACTIVATED_PROFILE = "AUTH_PROFILE_DEACTIVATED"
        const val ERROR_PROFILE_BANNED = "AUTH_PROFILE_BANNED"
        const val ERROR_CODE_ACCOUNT_NOT_CONFIRMED = "AUTH_ACCOUNT_NOT_CONFIRMED"
        const val ERROR_CODE_APPSTORE_DUPLICATE_PURCHASE = "APPSTORE_DUPLICATE_PURCHASE"
        const val ERROR_CODE_WRONG_API_KEY = "AUTH_WRONG_API_KEY"
        const val ERROR_CODE_LIMIT_EXCEEDED = "AUTH_LIMIT_EXCEEDED"
        const val ERROR_CONTEXT_QUICKSHARE_GRANT = "POST_PICTURES_ALBUMS_SHARED_GRANTS"
        const val ERROR_CODE_RESOURCE_ALREADY_EXISTS = "RESOURCE_ALREADY_EXISTS"
        const val ERROR_CONTEXT_PUT_ACCOUNT = "PUT_ACCOUNT"
        const val ERROR_CODE_PICTURE_INVALID_RATING = "PICTURE_INVALID_RATING"
        const val ERROR_CODE_INTERACTION_NOT_ALLOWED = "INTERACTION_NOT_ALLOWED"
        const val PR_ERROR_CODE_GET_PROFILES_ARGUMENT_INVALID_handle = "GET_PROFILES_ARGUMENT_INVALID_handle"
        const val ERROR_CODE_LINKING_OWN_PROFILE_AS_PARTNER = "PROFILE_PARTNER_SELF"
        const val ERROR_CODE_REACTIONS_NOT_ACCESSIBLE = "REACTIONS_NOT_ACCESSIBLE"
        const val ERROR_CODE_RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND"
        const val ERROR_CODE_RECEIVER_IS_MESSAGE_PROTECTED = "RECEIVER_IS_MESSAGE_PROTECTED"
        const val ERROR_CODE_ARGUMENT_REQUIRED = "ARGUMENT_REQUIRED"
        const val ERROR_CODE_NOT_LOGGED_IN = "AUTH_NOT_LOGGED_IN"
        const val ERROR_CODE_ARGUMENT_INVALID = "ARGUMENT_INVALID"
        const val ERROR_CODE_AUTH_PROFILE_UNVERIFIED = "AUTH_PROFILE_UNVERIFIED"
        const val ERROR_CODE_AUTH_NOT_ENOUGH_PRIVILEGES = "AUTH_NOT_ENOUGH_PRIVILEGES"
        const val ERROR_CODE_AUTH_INVALID_CREDENTIALS = "AUTH_INVALID_CREDENTIALS"
        const val ERROR_CODE_TOO_MANY_REQUESTS = "TOO_MANY_REQUESTS"
        const val ERROR_CODE_AUTH_BLOCKED_BY_PROFILE_OWNER = "AUTH_BLOCKED_BY_PROFILE_OWNER"
        const val ERROR_CODE_AUTH_REPORTING_NOT_ALLOWED = "AUTH_REPORTING_NOT_ALLOWED"

        /**
         * A 403 alone is not enough; the code must also be AUTH_WRONG_API_KEY.
         */
        fun isWrongApiKey(statusCode: Int, errorCode: String): Boolean =
            statusCode == 403 && errorCode == ERROR_CODE_WRONG_API_KEY

        /**
         * The literals equal ERROR_CODE_RESOURCE_ALREADY_EXISTS and the POST_PICTURES context, and
         * the status must be 406.
         */
        fun isPictureUploadDuplicate(statusCode: Int, errorCode: String, context: String): Boolean =
            statusCode == 406 && errorCode == "RESOURCE_ALREADY_EXISTS" && context == "POST_PICTURES"

        /**
         * Only the POST_SESSION context counts. The same status and code from any other context
         * returns false.
         */
        fun isInvalidSessionCredentials(statusCode: Int, errorCode: String, context: String): Boolean =
            statusCode == 403 && errorCode == "AUTH_INVALID_CREDENTIALS" && context == "POST_SESSION"

        /**
         * Context is ignored here, so a banned-profile 403 matches from any call.
         */
        fun isProfileBanned(statusCode: Int, errorCode: String): Boolean =
            statusCode == 403 && errorCode == "AUTH_PROFILE_BANNED"

        /**
         * The message match ignores case, so "queued" and "Queued" both count.
         */
        fun isPictureRatingQueued(statusCode: Int, errorCode: String, errorMessage: String, reason: String): Boolean =
            statusCode == 400 && errorCode == ERROR_CODE_PICTURE_INVALID_RATING && errorMessage.contains("QUEUED", true)

        /**
         * It is reason, not errorCode, that must equal AUTH_PROFILE_UNVERIFIED. The errorCode must
         * be INTERACTION_NOT_ALLOWED.
         */
        fun isUnverifiedInteractionBlocked(statusCode: Int, errorCode: String, reason: String): Boolean =
            statusCode == 400 && errorCode == ERROR_CODE_INTERACTION_NOT_ALLOWED && reason == ERROR_CODE_AUTH_PROFILE_UNVERIFIED

        /**
         * && binds tighter than ||. A 503 counts unless its code is AUTH_FEATURE_OFFLINE. With
         * strictRest, any code starting with '5' counts whatever the status, so status 200 with
         * code "500" returns true.
         */
        fun isServiceOffline(statusCode: Int, errorCode: String, strictRest: Boolean) =
            statusCode == 503 && errorCode != "AUTH_FEATURE_OFFLINE"
                    || (strictRest && errorCode.firstOrNull() == '5')

        /**
         * POST_SESSION is excluded: this 403 from login returns false, and from any other context
         * it returns true.
         */
        fun isUnconfirmedAccountError(statusCode: Int, errorCode: String, context: String) =
            statusCode == 403 && errorCode == ERROR_CODE_ACCOUNT_NOT_CONFIRMED && context != "POST_SESSION"

    }
}
