/*
 * Enumerates hair length options from SHAVED to PUNK after NO_ENTRY, each holding a declared int
 * that getValueResource returns unchanged.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HairLength implements EnumWithValueResource {
    NO_ENTRY(2132018616),
    SHAVED(2132018618),
    SHORT(2132018619),
    AVERAGE(2132018613),
    LONG(2132018614),
    PUNK(2132018617);

    /**
     * Single shared list built once from values() in declaration order; SHORT is index 2 and LONG
     * is index 4.
     */
    private static final EnumEntries<HairLength> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<HairLength> getEntries() {
        return ENTRIES;
    }

    HairLength(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
