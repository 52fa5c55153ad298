/*
 * Lists ten payment causes, ending with UNKNOWN, and exposes them in declaration order through an
 * EnumEntries list created once from values().
 */
package com.evberio.android.app.billing.data.billing.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PaymentCause {
    ADMIN,
    CAMPAIGN,
    MIGRATION,
    PAYMENT,
    APP_STORE,
    VOUCHER,
    COMPENSATION,
    REFERRAL,
    GIFT,
    UNKNOWN;

    public static EnumEntries<PaymentCause> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
