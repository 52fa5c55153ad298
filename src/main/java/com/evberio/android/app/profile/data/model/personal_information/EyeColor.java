/*
 * Enumerates eye colour options ending with OTHER, each holding an int set in its declaration and
 * returned by getValueResource.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EyeColor implements EnumWithValueResource {
    NO_ENTRY(2132018592),
    BLUE(2132018587),
    BROWN(2132018588),
    GREY(2132018590),
    GREEN(2132018589),
    OTHER(2132018593);

    /**
     * Built once from values(); list position equals ordinal, so BLUE is 1 and OTHER is 5.
     */
    private static final EnumEntries<EyeColor> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<EyeColor> getEntries() {
        return ENTRIES;
    }

    EyeColor(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
