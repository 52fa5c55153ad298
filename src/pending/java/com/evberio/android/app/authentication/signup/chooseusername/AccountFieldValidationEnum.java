/*
 * Names the three account fields a username step validates: username, password and the retyped
 * password. The entries list is built once from values().
 */
package com.evberio.android.app.authentication.signup.chooseusername;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

public enum AccountFieldValidationEnum {
    USERNAME,
    PASSWORD,
    RETYPED_PASSWORD;

    private static final EnumEntryList ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<AccountFieldValidationEnum> getEntries() {
        return ENTRIES;
    }
}
