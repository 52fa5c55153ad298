/*
 * Enumerates nine ethnicity options, each tied to a fixed int given in its declaration and read
 * back through getValueResource as an EnumWithValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Ethnicity implements EnumWithValueResource {
    NO_ENTRY(2132018585),
    CAUCASIAN(2132018579),
    ASIAN(2132018577),
    LATIN(2132018581),
    MEDITERRANEAN(2132018582),
    BLACK(2132018578),
    MIXED(2132018583),
    ARAB(2132018576),
    INDIAN(2132018580);

    /**
     * Follows declaration order, not alphabetical order: CAUCASIAN is index 1, and INDIAN,
     * declared last, is index 8.
     */
    private static final EnumEntries<Ethnicity> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Ethnicity> getEntries() {
        return ENTRIES;
    }

    Ethnicity(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
