/*
 * Enumerates smoking options, NO_ENTRY, NO, SOCIALLY and YES, each carrying a declared int exposed
 * through getValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Smoker implements EnumWithValueResource {
    NO_ENTRY(2132018728),
    NO(2132018725),
    SOCIALLY(2132018730),
    YES(2132018731);

    private static final EnumEntries<Smoker> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Smoker> getEntries() {
        return ENTRIES;
    }

    /**
     * Runs once per constant at class initialisation and fills the final field that
     * getValueResource reads.
     */
    Smoker(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
