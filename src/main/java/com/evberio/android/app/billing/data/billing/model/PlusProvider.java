/*
 * Lists ten Plus providers, ending with OTHER, and exposes them in declaration order through an
 * EnumEntries list created once from values().
 */
package com.evberio.android.app.billing.data.billing.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlusProvider {
    ADMIN,
    APPLE,
    LGBTP_CAMPAIGN,
    COMPENSATION,
    GIFT,
    GOOGLE,
    REWARD,
    VOUCHER,
    WEB,
    OTHER;

    public static EnumEntries<PlusProvider> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
