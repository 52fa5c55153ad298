/*
 * Tattoo options; every StatValue constant stores the string resource id from its constructor, and
 * getValueResource returns it.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Tattoo implements StatValue {
    NO_ENTRY(2132018830),
    NO(2132018828),
    A_FEW(2132018826),
    A_LOT(2132018827);

    private final int valueResource;

    Tattoo(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
