/*
 * Ten picture rating states. getEntries exposes them as a list built once from values(), so each
 * list index equals that constant's ordinal.
 */
package com.evberio.android.app.core.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RatingPicture {
    NEUTRAL,
    EROTIC,
    HARDCORE,
    ILLEGAL,
    UNPROCESSED,
    QUEUED,
    REJECTED,
    BLACKLISTED,
    DELETING,
    APP_SAFE;

    private static final EnumEntries<RatingPicture> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RatingPicture> getEntries() {
        return $ENTRIES;
    }
}
