/*
 * Seven StatValue options, each built with a string resource id stored in a final field;
 * getValueResource returns that id so callers can show localized text.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum SaferSex implements StatValue {
    NO_ENTRY(2132018927),
    ALWAYS(2132018922),
    NEEDS_DISCUSSION(2132018924),
    CONDOM(2132018923),
    PREP(2132018928),
    PREP_AND_CONDOM(2132018929),
    TASP(2132018930);

    private final int valueResource;

    SaferSex(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
