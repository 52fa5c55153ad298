/*
 * Lists the reasons a payment can be recorded with, such as admin action, campaign, store
 * purchase, voucher or gift, with UNKNOWN as a catch-all. The entries list is built once from
 * values().
 */
package com.evberio.android.app.billing.model;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

/**
 * provides all supported payment causes
 *
 */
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

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<PaymentCause> getEntries() {
        return $ENTRIES;
    }
}
