/*
 * Hair color choices as StatValue constants. Each keeps the string resource id given to its
 * constructor in a final field, which getValueResource returns unchanged.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum HairColor implements StatValue {
    NO_ENTRY(2132018616),
    BLOND(2132018611),
    LIGHT_BROWN(2132018614),
    BROWN(2132018612),
    BLACK(2132018610),
    GREY(2132018613),
    OTHER(2132018617),
    RED(2132018618);

    private final int valueResource;

    HairColor(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
