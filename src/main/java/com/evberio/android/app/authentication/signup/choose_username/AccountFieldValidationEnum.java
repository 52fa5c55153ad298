/*
 * Names the three signup account fields that validation reports on: username, password and the
 * retyped password, which is checked separately.
 */
package com.evberio.android.app.authentication.signup.choose_username;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccountFieldValidationEnum {
    USERNAME,
    PASSWORD,
    RETYPED_PASSWORD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AccountFieldValidationEnum> getEntries() {
        return $ENTRIES;
    }
}
