/*
 * Enumerates four options, NO_ENTRY, NO, WS_ONLY and YES, each storing a declared int that
 * getValueResource returns unchanged.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DirtySex implements EnumWithValueResource {
    NO_ENTRY(2132018874),
    NO(2132018872),
    WS_ONLY(2132018875),
    YES(2132018876);

    /**
     * Created once at class initialisation from values(); getEntries hands out this same instance
     * on every call, ordered as declared.
     */
    private static final EnumEntries<DirtySex> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<DirtySex> getEntries() {
        return ENTRIES;
    }

    DirtySex(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
