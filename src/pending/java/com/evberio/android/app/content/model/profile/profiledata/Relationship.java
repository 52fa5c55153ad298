/*
 * Relationship status options; each StatValue constant is constructed with a string resource id,
 * stored final and returned by getValueResource.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Relationship implements StatValue {
    NO_ENTRY(2132018725),
    SINGLE(2132018728),
    PARTNER(2132018727),
    OPEN(2132018726),
    MARRIED(2132018722);

    private final int valueResource;

    Relationship(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
