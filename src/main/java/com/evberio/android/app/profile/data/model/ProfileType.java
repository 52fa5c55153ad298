/*
 * Names three profile types and exposes them through one shared Kotlin EnumEntries list, built at
 * class initialisation in declaration order.
 */
package com.evberio.android.app.profile.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileType {
    ROMEO,
    ESCORT,
    CLUB;

    private static final EnumEntries<ProfileType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ProfileType> getEntries() {
        return ENTRIES;
    }
}
