/*
 * Lists the two kinds of login credentials and exposes them as Kotlin EnumEntries for callers that
 * expect that type.
 */
package com.evberio.android.app.authentication.account.data.local.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CredentialType {
    DEFAULT,
    FACEBOOK;

    /**
     * Built once from values(), so getEntries returns the same list on every call instead of a new
     * array.
     */
    private static final EnumEntries<CredentialType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CredentialType> getEntries() {
        return ENTRIES;
    }
}
