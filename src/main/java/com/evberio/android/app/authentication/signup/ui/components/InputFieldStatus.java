/*
 * Declares nine input-field statuses and exposes them, in declaration order, through a Kotlin
 * EnumEntries list built once from values() when the class initializes.
 */
package com.evberio.android.app.authentication.signup.ui.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InputFieldStatus {
    DEFAULT,
    ACTIVE,
    FILLED,
    INFO,
    ERROR,
    CONFIRMED,
    CONFIRMED_INACTIVE,
    SEARCH,
    SEARCH_LOADING;

    public static EnumEntries<InputFieldStatus> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<InputFieldStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
}
