package com.evberio.android.app.authentication.signup;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

/**
 * Enum class to give a descriptive name to the different screens of the signup flow.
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

    /**
     * Built once from values(), so entries follow declaration order; reordering constants changes
     * the order callers see.
     */
    private static final EnumEntryList ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<SignupScreenName> getEntries() {
        return ENTRIES;
    }
}
