/*
 * Ethnicity options as StatValue constants, each mapped at construction to a string resource id
 * that getValueResource returns. The mapping is fixed per constant and cannot change at runtime.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Ethnicity implements StatValue {
    NO_ENTRY(2132018592),
    CAUCASIAN(2132018586),
    ASIAN(2132018584),
    LATIN(2132018588),
    MEDITERRANEAN(2132018589),
    BLACK(2132018585),
    MIXED(2132018590),
    ARAB(2132018583),
    INDIAN(2132018587);

    private final int valueResource;

    Ethnicity(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
