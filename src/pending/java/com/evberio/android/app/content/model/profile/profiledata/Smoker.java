/*
 * Smoking options as StatValue constants, each tied at construction to a string resource id that
 * getValueResource returns.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Smoker implements StatValue {
    NO_ENTRY(2132018735),
    NO(2132018732),
    SOCIALLY(2132018737),
    YES(2132018738);

    private final int valueResource;

    Smoker(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
