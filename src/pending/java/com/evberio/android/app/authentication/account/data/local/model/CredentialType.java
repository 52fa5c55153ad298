package com.evberio.android.app.authentication.account.data.local.model;

import kotlin.enums.a_2;

public enum CredentialType {
    DEFAULT,
    FACEBOOK;

    /**
     * Built once from values() when the class loads; getEntries() returns this same instance.
     */
    private static final t7.a_2 ENTRIES = a_2.a(values());

    public static t7.a_2<CredentialType> getEntries() {
        return ENTRIES;
    }
}
