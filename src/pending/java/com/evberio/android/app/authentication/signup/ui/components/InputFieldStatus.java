package com.evberio.android.app.authentication.signup.ui.components;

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

    /**
     * Always returns the same list, built once from values() in declaration order.
     */
    public static t7.a_2<InputFieldStatus> getEntries() {
        return ENTRIES;
    }

    private static final t7.a_2 ENTRIES = EnumEntriesKt.enumEntries(values());
}
