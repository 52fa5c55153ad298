/*
 * Lists the outcomes a failed login can report, from bad credentials and connection problems to
 * API and account states, with an entries list built once from values().
 */
package com.evberio.android.app.authentication.login;

import entries.EnumEntryList;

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

    private static final EnumEntryList ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<LoginError> getEntries() {
        return ENTRIES;
    }
}
