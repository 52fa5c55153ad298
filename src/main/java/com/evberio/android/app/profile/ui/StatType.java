/*
 * Lists the kinds of profile stat entries, such as selection styles, ranges, bars, pictures, text,
 * dates and section markers, with NONE as the last constant.
 */
package com.evberio.android.app.profile.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatType {
    MULTIPLE_SELECTION,
    SINGLE_SELECTION,
    RANGE,
    BAR_SELECTION,
    SINGLE_SELECTION_GRID,
    MULTI_SELECTION_GRID,
    SIMPLE_TEXT,
    STEPPED_BAR_SELECTION_LIST,
    STEPPED_BAR_TEXTS,
    SELECT_PICTURE,
    PREVIEW_PICTURE,
    WELCOME,
    SECTION,
    DATE,
    NONE;

    /**
     * Built once from values(), so getEntries always returns the same Kotlin list in declaration
     * order.
     */
    private static final EnumEntries<StatType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<StatType> getEntries() {
        return ENTRIES;
    }
}
