/*
 * Three full-text search modes; getEntries returns an entries list built once from values() when
 * the enum class initializes.
 */
package com.evberio.android.app.radar.model;

import kotlin.enums.a_2;

public enum FullTextSearchMode {
    ANY,
    ALL,
    EXACT;

    public static F6.a_2<FullTextSearchMode> getEntries() {
        return $ENTRIES;
    }

    private static final F6.a_2 $ENTRIES = a_2.a(values());
}
