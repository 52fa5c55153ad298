package com.evberio.android.app.core.data.model.search;

import kotlin.enums.a_2;

public enum FullTextSearchMode {
    ANY,
    ALL,
    EXACT;

    /**
     * Built once at class load; getEntries() returns this same instance on every call.
     */
    private static final t7.a_2 $ENTRIES = a_2.a(values());

    public static t7.a_2<FullTextSearchMode> getEntries() {
        return $ENTRIES;
    }
}
