/*
 * Hair length options implementing StatValue; every constant is built with one string resource id,
 * and getValueResource returns that id for display.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum HairLength implements StatValue {
    NO_ENTRY(2132018623),
    SHAVED(2132018625),
    SHORT(2132018626),
    AVERAGE(2132018620),
    LONG(2132018621),
    PUNK(2132018624);

    private final int valueResource;

    HairLength(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
