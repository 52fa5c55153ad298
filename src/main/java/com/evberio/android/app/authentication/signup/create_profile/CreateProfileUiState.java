/*
 * The three states of account creation shown by the profile screen: started, failed or succeeded.
 * The entries are cached once for getEntries().
 */
package com.evberio.android.app.authentication.signup.create_profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CreateProfileUiState {
    ACCOUNT_CREATION_STARTED,
    ACCOUNT_CREATION_ERROR,
    ACCOUNT_CREATION_SUCCESS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CreateProfileUiState> getEntries() {
        return $ENTRIES;
    }
}
