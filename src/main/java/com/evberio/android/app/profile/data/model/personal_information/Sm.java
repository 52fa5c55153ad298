/*
 * Enumerates four options, NO_ENTRY, NO, SOFT and YES, each storing an int from its declaration
 * that getValueResource returns unchanged.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Sm implements EnumWithValueResource {
    NO_ENTRY(2132018927),
    NO(2132018925),
    SOFT(2132018928),
    YES(2132018929);

    /**
     * Built once from values(); every getEntries call returns this same list, ordered as the
     * constants are declared.
     */
    private static final EnumEntries<Sm> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Sm> getEntries() {
        return ENTRIES;
    }

    Sm(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
