/*
 * Enumerates five relationship status options, each with an int set in its declaration and handed
 * out by getValueResource for EnumWithValueResource callers.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Relationship implements EnumWithValueResource {
    NO_ENTRY(2132018718),
    SINGLE(2132018721),
    PARTNER(2132018720),
    OPEN(2132018719),
    MARRIED(2132018715);

    private static final EnumEntries<Relationship> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<Relationship> getEntries() {
        return ENTRIES;
    }

    /**
     * Invoked once for each constant while the enum class initialises; the stored int never
     * changes afterwards.
     */
    Relationship(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
