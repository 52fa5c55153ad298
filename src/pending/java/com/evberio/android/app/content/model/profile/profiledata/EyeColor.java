/*
 * Eye color options; each StatValue constant stores a string resource id in a final field and
 * getValueResource returns it for localized display.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum EyeColor implements StatValue {
    NO_ENTRY(2132018599),
    BLUE(2132018594),
    BROWN(2132018595),
    GREY(2132018597),
    GREEN(2132018596),
    OTHER(2132018600);

    private final int valueResource;

    EyeColor(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
