/*
 * Enumerates tattoo options, NO_ENTRY, NO, A_FEW and A_LOT, each tied to a fixed int from its
 * declaration and returned by getValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Tattoo implements EnumWithValueResource {
    NO_ENTRY(2132018823),
    NO(2132018821),
    A_FEW(2132018819),
    A_LOT(2132018820);

    /**
     * Shared and built once in declaration order, so positions match ordinals: NO is 1 and A_LOT
     * is 3.
     */
    private static final EnumEntries<Tattoo> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Tattoo> getEntries() {
        return ENTRIES;
    }

    Tattoo(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
