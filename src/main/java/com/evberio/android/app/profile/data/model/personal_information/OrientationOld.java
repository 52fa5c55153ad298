/*
 * Enumerates four orientation options, each paired with a declared int that getValueResource
 * returns unchanged, under a type marked deprecated.
 */
package com.evberio.android.app.profile.data.model.personal_information;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


@Deprecated
public enum OrientationOld implements EnumWithValueResource {
    NO_ENTRY(2132018700),
    GAY(2132018698),
    BISEXUAL(2132018697),
    TRANS(2132018704);

    private static final EnumEntries<OrientationOld> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int valueResource;

    public static EnumEntries<OrientationOld> getEntries() {
        return ENTRIES;
    }

    OrientationOld(int valueResource) {
        this.valueResource = valueResource;
    }

    @Override // com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
    public int getValueResource() {
        return this.valueResource;
    }
}
