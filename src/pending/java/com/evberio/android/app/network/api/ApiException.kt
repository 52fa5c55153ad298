/*
 * Defines the sealed error hierarchy the API layer raises: parameterless subclasses for specific
 * failures, one that carries a picture JSON string, and PrException as a generic holder of error
 * code, context, parameter and message. Companion predicates classify a raw response by comparing
 * HTTP status, error code and context against the string constants, so a caller can choose the
 * matching subclass. PrException's own predicates make the same kind of comparison on an instance
 * that has already been built.
 */
package com.evberio.android.app.network.api

/**
 * Application specific extension of Throwable, supporting the API's error handling
 */
sealed class ApiException : Throwable() {

    /**
     * The constants are compared with == against response fields, so matching is exact and
     * case-sensitive.
     */
    companion object {
        const val PR_ERROR_CODE_GET_PROFILES_ARGUMENT_INVALID_handle = "GET_PROFILES_ARGUMENT_INVALID_handle"
        const val ERROR_CONTEXT_PUT_ACCOUNT = "PUT_ACCOUNT"
        const val ERROR_CODE_NOT_LOGGED_IN = "AUTH_NOT_LOGGED_IN"
        const val ERROR_CODE_RECEIVER_IS_MESSAGE_PROTECTED = "RECEIVER_IS_MESSAGE_PROTECTED"
        const val ERROR_CODE_REACTIONS_NOT_ACCESSIBLE = "REACTIONS_NOT_ACCESSIBLE"
        const val ERROR_CODE_AUTH_NOT_ENOUGH_PRIVILEGES = "AUTH_NOT_ENOUGH_PRIVILEGES"
        const val ERROR_CODE_AUTH_REPORTING_NOT_ALLOWED = "AUTH_REPORTING_NOT_ALLOWED"
        const val ERROR_CODE_AUTH_PROFILE_UNVERIFIED = "AUTH_PROFILE_UNVERIFIED"
        const val ERROR_CODE_AUTH_BLOCKED_BY_PROFILE_OWNER = "AUTH_BLOCKED_BY_PROFILE_OWNER"
        const val ERROR_DEACTIVATED_PROFILE = "AUTH_PROFILE_DEACTIVATED"
        const val ERROR_PROFILE_BANNED = "AUTH_PROFILE_BANNED"
        const val ERROR_CODE_RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND"
        const val ERROR_CODE_RESOURCE_ALREADY_EXISTS = "RESOURCE_ALREADY_EXISTS"
        const val ERROR_CODE_ARGUMENT_INVALID = "ARGUMENT_INVALID"
        const val ERROR_CODE_ARGUMENT_REQUIRED = "ARGUMENT_REQUIRED"
        const val ERROR_CODE_TOO_MANY_REQUESTS = "TOO_MANY_REQUESTS"
        const val ERROR_CODE_INTERACTION_NOT_ALLOWED = "INTERACTION_NOT_ALLOWED"
        const val ERROR_CODE_WRONG_API_KEY = "AUTH_WRONG_API_KEY"
        const val ERROR_CODE_ACCOUNT_NOT_CONFIRMED = "AUTH_ACCOUNT_NOT_CONFIRMED"
        const val ERROR_CODE_LIMIT_EXCEEDED = "AUTH_LIMIT_EXCEEDED"
        const val ERROR_CODE_LINKING_OWN_PROFILE_AS_PARTNER = "PROFILE_PARTNER_SELF"
        const val ERROR_CONTEXT_QUICKSHARE_GRANT = "POST_PICTURES_ALBUMS_SHARED_GRANTS"
        const val ERROR_CODE_APPSTORE_DUPLICATE_PURCHASE = "APPSTORE_DUPLICATE_PURCHASE"
        const val ERROR_CONTEXT_POST_PAYMENT_APPSTORE_GOOGLE_PURCHASES =
            "POST_PAYMENT_APPSTORE_GOOGLE_PURCHASES"
        const val ERROR_CODE_PICTURE_INVALID_RATING = "PICTURE_INVALID_RATING"

        fun isWrongApiKey(status: Int, errorCode: String) =
            status == 403 && errorCode == ERROR_CODE_WRONG_API_KEY

        /**
         * All three must match: a 406 with RESOURCE_ALREADY_EXISTS under any context other than
         * POST_PICTURES yields false.
         */
        fun isDuplicatePicture(status: Int, errorCode: String, context: String) =
            status == 406 && errorCode == ERROR_CODE_RESOURCE_ALREADY_EXISTS && context == "POST_PICTURES"

        /**
         * The credentials code counts only in the POST_SESSION context, and the same code
         * elsewhere gives false.
         */
        fun isInvalidCredentials(status: Int, errorCode: String, context: String) =
            status == 403 && errorCode == "AUTH_INVALID_CREDENTIALS" && context == "POST_SESSION"

        fun isProfileBanned(statusCode: Int, errorCode: String) =
            statusCode == 403 && errorCode == ERROR_PROFILE_BANNED

        /**
         * Only the message is searched, case-insensitively, so both "Queued" and "queued for
         * review" qualify when the status is 400 and the code is the invalid-rating code.
         */
        fun isPictureQueuedForReview(status: Int, errorCode: String, errorMessage: String, reason: String) =
            status == 400 && errorCode == ERROR_CODE_PICTURE_INVALID_RATING &&
                    errorMessage.contains("QUEUED", ignoreCase = true)

        /**
         * The unverified code is expected in reason rather than errorCode, which must be
         * INTERACTION_NOT_ALLOWED.
         */
        fun isProfileUnverified(status: Int, errorCode: String, reason: String) =
            status == 400 && errorCode == ERROR_CODE_INTERACTION_NOT_ALLOWED && reason == "AUTH_PROFILE_UNVERIFIED"

        /**
         * True either for a 503 whose code is not AUTH_FEATURE_OFFLINE, or, with the cutoff flag
         * on, for any status whose error code ends in '5'. For example, status 200, code "X5" and
         * the flag set give true.
         */
        fun isServiceUnavailable(status: Int, errorCode: String, httpGetRequestCutoffEnabled: Boolean) =
            (status == 503 && errorCode != "AUTH_FEATURE_OFFLINE") ||
                    (httpGetRequestCutoffEnabled && errorCode.last() == '5')

        /**
         * Uses the reverse context rule from isInvalidCredentials: the unconfirmed code counts in
         * every context except POST_SESSION.
         */
        fun isAccountNotConfirmed(statusCode: Int, errorCode: String, context: String) =
            statusCode == 403 && errorCode == ERROR_CODE_ACCOUNT_NOT_CONFIRMED && context != "POST_SESSION"
    }

    class WrongApiKeyException : ApiException()

    class UnconfirmedAccountException : ApiException()

    class InvalidCredentialsException : ApiException()

    class ProfileBannedException : ApiException()

    class ServiceUnavailableException : ApiException()

    class PictureUnderReviewException : ApiException()

    /**
     * Carries the picture JSON string alongside the failure, so it reaches whoever catches the
     * exception.
     */
    class DuplicatePictureUploadException(
        val pictureJsonString: String
    ) : ApiException()

    class RejectedProfileException : ApiException()

    class SslHandshakeException : ApiException()

    /**
     * Generic API error, matched by its error code and context.
     */
    class PrException(
        val errorCode: String = "",
        val context: String = "",
        val parameter: String = "",
        val errorMessage: String = ""
    ) : ApiException() {

        /**
         * Unlike the companion's status-based checks, this ignores context and depends on the
         * error code alone.
         */
        fun accountNotConfirmed() = errorCode == ERROR_CODE_ACCOUNT_NOT_CONFIRMED

        /**
         * Both the code and the shared-grants context must match, so RESOURCE_ALREADY_EXISTS in
         * any other context gives false.
         */
        fun isQuickshareAlreadySharedException() =
            errorCode == ERROR_CODE_RESOURCE_ALREADY_EXISTS && context == ERROR_CONTEXT_QUICKSHARE_GRANT

        /**
         * Matches on the GET_PROFILES context plus the generic invalid-argument code, so any
         * invalid-argument error in that context counts.
         */
        fun isSearchExpiredException() =
            context == "GET_PROFILES" && errorCode == ERROR_CODE_ARGUMENT_INVALID

        fun isDeactivatedProfile() =
            errorCode == ERROR_DEACTIVATED_PROFILE

        fun isDuplicatePurchase() =
            errorCode == ERROR_CODE_APPSTORE_DUPLICATE_PURCHASE && context == ERROR_CONTEXT_POST_PAYMENT_APPSTORE_GOOGLE_PURCHASES

        fun isLimitExceeded() =
            errorCode == ERROR_CODE_LIMIT_EXCEEDED

        /**
         * Leaves parameter out of the text.
         */
        override fun toString() = "errorCode=$errorCode context=$context errorMessage=$errorMessage"
    }
}
