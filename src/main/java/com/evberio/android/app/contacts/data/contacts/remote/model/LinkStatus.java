/*
 * Lists the three states of a contact link, and ContactDao_Impl stores each one by its exact name.
 */
package com.evberio.android.app.contacts.data.contacts.remote.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LinkStatus {
    PENDING,
    ACCEPTED,
    REJECTED;
    private static final EnumEntries<LinkStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LinkStatus> getEntries() {
        return $ENTRIES;
    }
}
