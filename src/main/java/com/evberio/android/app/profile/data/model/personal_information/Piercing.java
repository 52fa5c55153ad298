/*
 * Enumerates piercing options, NO_ENTRY, NO, A_FEW and A_LOT, each tied to a declared int that
 * getValueResource returns.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Piercing implements EnumWithValueResource {
    NO_ENTRY(2132018711),
    NO(2132018709),
    A_FEW(2132018707),
    A_LOT(2132018708);

    /**
     * Created once at class load in declaration order, giving NO_ENTRY index 0 and A_LOT index 3.
     */
    private static final EnumEntries<Piercing> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Piercing> getEntries() {
        return ENTRIES;
    }

    Piercing(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
