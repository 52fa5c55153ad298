package com.evberio.android.app.billing.data.billing.model;

import kotlin.enums.EnumEntriesKt;

public enum ProductType {
    /**
     * The name of PLUS is the default productType used by BillingService.fetchUncutOffers$default.
     */
    PLUS,
    DONATION;

    public static t7.a_2<ProductType> getEntries() {
        return ENTRIES;
    }

    private static final t7.a_2 ENTRIES = EnumEntriesKt.enumEntries(values());
}
