/*
 * Three StatValue constants, each holding the string resource id passed to its constructor and
 * returned unchanged by getValueResource.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Concision implements StatValue {
    NO_ENTRY(2132018866),
    CUT(2132018864),
    UNCUT(2132018867);

    private final int valueResource;

    Concision(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
