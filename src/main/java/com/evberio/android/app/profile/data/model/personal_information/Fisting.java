/*
 * Enumerates five options, NO_ENTRY, ACTIVE, ACTIVE_PASSIVE, PASSIVE and NO, each carrying a
 * declared int returned by getValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Fisting implements EnumWithValueResource {
    NO_ENTRY(2132018909),
    ACTIVE(2132018905),
    ACTIVE_PASSIVE(2132018906),
    PASSIVE(2132018910),
    NO(2132018907);

    private static final EnumEntries<Fisting> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Fisting> getEntries() {
        return ENTRIES;
    }

    /**
     * Stores the int once per constant; because the field is final, getValueResource returns the
     * same value for a constant on every call.
     */
    Fisting(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
