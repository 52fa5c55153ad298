/*
 * Lists the analytics receivers, here the single constant Firebase, and exposes them as an entries
 * list built once from values().
 */
package com.evberio.android.app.analytics;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

/**
 * Enumeration for the AnalyticsReceiver Type
 *
 */
public enum AnalyticsReceiver {
    Firebase;

    private static final EnumEntryList ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<AnalyticsReceiver> getEntries() {
        return ENTRIES;
    }
}
