/*
 * Lists four payment statuses, from PENDING to CANCELLED, and exposes them in declaration order
 * through an EnumEntries list created once from values().
 */
package com.evberio.android.app.billing.data.billing.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PaymentStatus {
    PENDING,
    RUNNING,
    CONSUMED,
    CANCELLED;

    public static EnumEntries<PaymentStatus> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
