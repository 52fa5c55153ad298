package com.evberio.android.app.core.data.model;

import kotlin.enums.a_2;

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

    /**
     * Built once at class load; getEntries() returns this same instance on every call.
     */
    private static final t7.a_2 $ENTRIES = a_2.a(values());

    public static t7.a_2<RatingPicture> getEntries() {
        return $ENTRIES;
    }
}
