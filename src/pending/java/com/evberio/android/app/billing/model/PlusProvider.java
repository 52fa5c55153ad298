/*
 * Lists the sources a Plus entitlement can come from, such as stores, the web, vouchers and
 * rewards, with OTHER as a catch-all. The entries list is built once from values().
 */
package com.evberio.android.app.billing.model;

import entries.EnumEntryList;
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

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<PlusProvider> getEntries() {
        return $ENTRIES;
    }
}
