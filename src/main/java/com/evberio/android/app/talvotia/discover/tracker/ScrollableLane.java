/*
 * Eight fixed lane constants, exposed through getEntries as a Kotlin EnumEntries list that is
 * built once from values() and keeps declaration order.
 */
package com.evberio.android.app.talvotia.discover.tracker;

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

    public static EnumEntries<ScrollableLane> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<ScrollableLane> ENTRIES = EnumEntriesKt.enumEntries(values());
}
