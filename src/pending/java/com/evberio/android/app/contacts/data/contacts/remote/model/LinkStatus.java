package com.evberio.android.app.contacts.data.contacts.remote.model;

import kotlin.enums.a_2;

/**
 * ContactDao_Impl stores these names as text, so renaming a constant changes what gets stored.
 */
public enum LinkStatus {
    PENDING,
    ACCEPTED,
    REJECTED;
    private static final t7.a_2 $ENTRIES = a_2.a(values());

    public static t7.a_2<LinkStatus> getEntries() {
        return $ENTRIES;
    }
}
