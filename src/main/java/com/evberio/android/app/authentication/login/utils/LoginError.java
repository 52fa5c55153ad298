/*
 * Categories of login failure: bad credentials, network and secure-connection problems, service or
 * API errors, a wrong API key, and unconfirmed or banned accounts.
 */
package com.evberio.android.app.authentication.login.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoginError {
    INVALID_CREDENTIALS,
    UNKNOWN_ERROR,
    NO_INTERNET,
    NO_SECURE_CONNECTION,
    SERVICE_UNAVAILABLE,
    ACCOUNT_NOT_CONFIRMED,
    API_ERROR,
    WRONG_API_KEY_ERROR,
    ACCOUNT_BANNED;

    /**
     * Built once from values(), so getEntries() returns the same list without copying an array on
     * each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LoginError> getEntries() {
        return $ENTRIES;
    }
}
