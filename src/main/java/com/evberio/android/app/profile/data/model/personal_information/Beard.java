/*
 * Enumerates beard options, each bound to a fixed int supplied in its declaration and handed back
 * unchanged by getValueResource for EnumWithValueResource callers.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Beard implements EnumWithValueResource {
    NO_ENTRY(2132018555),
    NO_BEARD(2132018554),
    DESIGNER_STUBBLE(2132018548),
    MOUSTACHE(2132018551),
    GOATEE(2132018550),
    FULL_BEARD(2132018549);

    /**
     * Created once from values(), so entries follow declaration order with NO_ENTRY at index 0;
     * reordering the constants shifts both this list and every ordinal.
     */
    private static final EnumEntries<Beard> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Beard> getEntries() {
        return ENTRIES;
    }

    Beard(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
