/*
 * Enumerates eight hair colour options, each with an int set in its declaration and exposed
 * through getValueResource for EnumWithValueResource users.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HairColor implements EnumWithValueResource {
    NO_ENTRY(2132018609),
    BLOND(2132018604),
    LIGHT_BROWN(2132018607),
    BROWN(2132018605),
    BLACK(2132018603),
    GREY(2132018606),
    OTHER(2132018610),
    RED(2132018611);

    /**
     * Declaration order is kept, so RED, declared after OTHER, sits last at index 7; any code that
     * relies on positions must follow this order.
     */
    private static final EnumEntries<HairColor> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<HairColor> getEntries() {
        return ENTRIES;
    }

    HairColor(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
