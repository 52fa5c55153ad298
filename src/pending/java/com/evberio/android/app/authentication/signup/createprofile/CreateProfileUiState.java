/*
 * Tracks the three stages of account creation on the profile screen: started, failed and
 * succeeded. The entries list is built once from values().
 */
package com.evberio.android.app.authentication.signup.createprofile;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

public enum CreateProfileUiState {
    ACCOUNT_CREATION_STARTED,
    ACCOUNT_CREATION_ERROR,
    ACCOUNT_CREATION_SUCCESS;

    private static final EnumEntryList ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<CreateProfileUiState> getEntries() {
        return ENTRIES;
    }
}
