/*
 * Body type choices as StatValue constants, each bound to one string resource id. Declaration
 * order fixes ordinal() and values() order, so reordering constants changes both.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum BodyType implements StatValue {
    NO_ENTRY(2132018577),
    SLIM(2132018578),
    AVERAGE(2132018573),
    ATHLETIC(2132018572),
    MUSCULAR(2132018575),
    BELLY(2132018574),
    STOCKY(2132018579);

    private final int valueResource;

    BodyType(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
