/*
 * Body hair options implementing StatValue; the constructor keeps each constant's string resource
 * id, and getValueResource hands it back for the caller's text lookup.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum BodyHair implements StatValue {
    NO_ENTRY(2132018567),
    SMOOTH(2132018569),
    SHAVED(2132018568),
    LITTLE(2132018565),
    AVERAGE(2132018564),
    VERY_HAIRY(2132018570);

    private final int valueResource;

    BodyHair(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
