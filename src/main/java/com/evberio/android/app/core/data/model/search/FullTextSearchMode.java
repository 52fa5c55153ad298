/*
 * Three full-text search modes, with getEntries returning a list built once from values() in
 * declaration order.
 */
package com.evberio.android.app.core.data.model.search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FullTextSearchMode {
    ANY,
    ALL,
    EXACT;

    private static final EnumEntries<FullTextSearchMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FullTextSearchMode> getEntries() {
        return $ENTRIES;
    }
}
