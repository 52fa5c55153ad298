/*
 * Lists the two product types, PLUS and DONATION. BillingService uses the name of PLUS as its
 * default product-type query value.
 */
package com.evberio.android.app.billing.data.billing.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProductType {
    PLUS,
    DONATION;

    public static EnumEntries<ProductType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
