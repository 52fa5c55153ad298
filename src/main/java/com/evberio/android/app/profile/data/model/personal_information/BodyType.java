/*
 * Enumerates seven body type options, each paired with an int fixed at declaration and returned by
 * getValueResource to code that works through EnumWithValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BodyType implements EnumWithValueResource {
    NO_ENTRY(2132018570),
    SLIM(2132018571),
    AVERAGE(2132018566),
    ATHLETIC(2132018565),
    MUSCULAR(2132018568),
    BELLY(2132018567),
    STOCKY(2132018572);

    /**
     * One list, shared by every getEntries call and built from values() in declaration order, so
     * NO_ENTRY is index 0 and STOCKY is index 6.
     */
    private static final EnumEntries<BodyType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<BodyType> getEntries() {
        return ENTRIES;
    }

    BodyType(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
