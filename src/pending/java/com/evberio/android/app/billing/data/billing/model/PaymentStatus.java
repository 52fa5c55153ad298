package com.evberio.android.app.billing.data.billing.model;

import kotlin.enums.EnumEntriesKt;

public enum PaymentStatus {
    PENDING,
    RUNNING,
    CONSUMED,
    CANCELLED;

    public static t7.a_2<PaymentStatus> getEntries() {
        return ENTRIES;
    }

    /**
     * Built once from values(), keeping the declaration order above.
     */
    private static final t7.a_2 ENTRIES = EnumEntriesKt.enumEntries(values());
}
