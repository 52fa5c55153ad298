/*
 * Enumerates three options, NO_ENTRY, CUT and UNCUT, each holding an int from its declaration that
 * getValueResource returns as is.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Concision implements EnumWithValueResource {
    NO_ENTRY(2132018859),
    CUT(2132018857),
    UNCUT(2132018860);

    /**
     * Built once and mirrors declaration order, so a constant inserted before UNCUT would move
     * UNCUT's index and ordinal.
     */
    private static final EnumEntries<Concision> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Concision> getEntries() {
        return ENTRIES;
    }

    Concision(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
