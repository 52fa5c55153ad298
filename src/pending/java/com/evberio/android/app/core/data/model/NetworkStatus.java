package com.evberio.android.app.core.data.model;

import kotlin.enums.a_2;

public enum NetworkStatus {
    NOT_STARTED,
    LOADING,
    SUCCESS,
    FAILURE;

    /**
     * Built once at class load; getEntries() returns this same instance on every call.
     */
    private static final t7.a_2 $ENTRIES = a_2.a(values());

    public static t7.a_2<NetworkStatus> getEntries() {
        return $ENTRIES;
    }
}
