/*
 * Piercing options as StatValue constants; getValueResource returns the string resource id each
 * constant received in its constructor.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Piercing implements StatValue {
    NO_ENTRY(2132018718),
    NO(2132018716),
    A_FEW(2132018714),
    A_LOT(2132018715);

    private final int valueResource;

    Piercing(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
