/*
 * Eight fixed lane kinds; the entries list is built once from values() and returned by getEntries
 * in declaration order.
 */
package com.evberio.android.app.radar.discover.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScrollableLane {
    CONTACT,
    DISTANCE,
    ACTIVITY,
    NEWEST,
    TRAVELLER,
    BLOG,
    GUY_CANDY,
    CALVOTO;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ScrollableLane> getEntries() {
        return ENTRIES;
    }
}
