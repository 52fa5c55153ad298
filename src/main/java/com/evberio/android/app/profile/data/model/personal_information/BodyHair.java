/*
 * Enumerates body hair options; every constant stores the int from its declaration, and
 * getValueResource returns that stored int with no lookup or computation.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BodyHair implements EnumWithValueResource {
    NO_ENTRY(2132018560),
    SMOOTH(2132018562),
    SHAVED(2132018561),
    LITTLE(2132018558),
    AVERAGE(2132018557),
    VERY_HAIRY(2132018563);

    private static final EnumEntries<BodyHair> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<BodyHair> getEntries() {
        return ENTRIES;
    }

    /**
     * Runs once per constant during class initialisation, so each stored value is fixed for the
     * life of the process.
     */
    BodyHair(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
