/*
 * Enumerates size options S through XXL after a leading NO_ENTRY, each carrying a declared int
 * exposed through getValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DickSize implements EnumWithValueResource {
    NO_ENTRY(2132018865),
    S(2132018866),
    M(2132018863),
    L(2132018862),
    XL(2132018867),
    XXL(2132018868);

    /**
     * Shared list in declaration order, so S through XXL sit at indices 1 to 5, with NO_ENTRY at
     * 0; positions match ordinals.
     */
    private static final EnumEntries<DickSize> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<DickSize> getEntries() {
        return ENTRIES;
    }

    DickSize(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
