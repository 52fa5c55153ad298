/*
 * Distinguishes the two kinds of purchasable product, Plus and donation. The entries list is built
 * once from values().
 */
package com.evberio.android.app.billing.model;

import entries.EnumEntryList;
import kotlin.enums.EnumEntriesKt;

public enum ProductType {
    PLUS,
    DONATION;

    private static final EnumEntryList $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntryList<ProductType> getEntries() {
        return $ENTRIES;
    }
}
