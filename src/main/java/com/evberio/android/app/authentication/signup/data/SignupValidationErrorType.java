/*
 * Reasons signup validation can fail. Some point to a field: password, username format, username
 * already taken or birthdate. The others cover general, no-connection and service-unavailable
 * failures.
 */
package com.evberio.android.app.authentication.signup.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SignupValidationErrorType {
    PASSWORD_ERROR,
    USERNAME_ERROR,  // wrong username formatted error
    ACCOUNT_USERNAME_IN_USE,
    BIRTHDATE_ERROR,
    GENERAL_ERROR,
    NO_CONNECTION,
    SERVICE_UNAVAILABLE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SignupValidationErrorType> getEntries() {
        return $ENTRIES;
    }
}
