/*
 * Classifies signup validation failures, covering field errors such as password, username and
 * birthdate as well as connection and service problems. The entries list is built once from
 * values().
 */
package com.evberio.android.app.authentication.signup.utils;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

public enum SignupValidationErrorType {
    PASSWORD_ERROR,
    USERNAME_ERROR,
    ACCOUNT_USERNAME_IN_USE,
    BIRTHDATE_ERROR,
    GENERAL_ERROR,
    NO_CONNECTION,
    SERVICE_UNAVAILABLE;

    private static final EnumEntryList ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<SignupValidationErrorType> getEntries() {
        return ENTRIES;
    }
}
