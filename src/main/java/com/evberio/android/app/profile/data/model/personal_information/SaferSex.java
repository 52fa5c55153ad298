/*
 * Enumerates seven options, each bound to a declared int that getValueResource returns without
 * computation.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SaferSex implements EnumWithValueResource {
    NO_ENTRY(2132018920),
    ALWAYS(2132018915),
    NEEDS_DISCUSSION(2132018917),
    CONDOM(2132018916),
    PREP(2132018921),
    PREP_AND_CONDOM(2132018922),
    TASP(2132018923);

    /**
     * Shared list mirroring declaration order: NO_ENTRY at 0, ALWAYS at 1, through TASP at 6;
     * reordering the constants would shift these positions and the ordinals.
     */
    private static final EnumEntries<SaferSex> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<SaferSex> getEntries() {
        return ENTRIES;
    }

    SaferSex(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
