/*
 * Size options as StatValue constants; getValueResource returns the string resource id each
 * constant was built with, not a numeric measurement.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum DickSize implements StatValue {
    NO_ENTRY(2132018872),
    S(2132018873),
    M(2132018870),
    L(2132018869),
    XL(2132018874),
    XXL(2132018875);

    private final int valueResource;

    DickSize(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
