/*
 * Lists the four lifecycle states of a payment: pending, running, consumed and cancelled. The
 * entries list is built once from values().
 */
package com.evberio.android.app.billing.model;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

public enum PaymentStatus {
    PENDING,
    RUNNING,
    CONSUMED,
    CANCELLED;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<PaymentStatus> getEntries() {
        return $ENTRIES;
    }
}
