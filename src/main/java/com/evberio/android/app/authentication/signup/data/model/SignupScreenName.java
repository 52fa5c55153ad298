/*
 * Identifies each signup screen. The constants are declared from LETS_START to CREATE_PROFILE, so
 * ordinal() and getEntries() follow that order.
 */
package com.evberio.android.app.authentication.signup.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Enum that represents the cases the signup process has
 */
public enum SignupScreenName {
    LETS_START,
    DESCRIBE_YOURSELF,
    CHOOSE_LOCATION,
    LIFESTYLE,
    GO_DEEPER,
    CHOOSE_USERNAME,
    ADD_PROFILE_PHOTO,
    CREATE_PROFILE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SignupScreenName> getEntries() {
        return $ENTRIES;
    }
}
