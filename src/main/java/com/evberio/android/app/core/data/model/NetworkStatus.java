/*
 * Four states of a network request. getEntries returns an EnumEntries list built once from
 * values() in declaration order.
 */
package com.evberio.android.app.core.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkStatus {
    NOT_STARTED,
    LOADING,
    SUCCESS,
    FAILURE;

    private static final EnumEntries<NetworkStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NetworkStatus> getEntries() {
        return $ENTRIES;
    }
}
