/*
 * Beard options for a profile stat; each constant stores a string resource id at construction and
 * getValueResource returns it, letting display code show localized text.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Beard implements StatValue {
    NO_ENTRY(2132018562),
    NO_BEARD(2132018561),
    DESIGNER_STUBBLE(2132018555),
    MOUSTACHE(2132018558),
    GOATEE(2132018557),
    FULL_BEARD(2132018556);

    private final int valueResource;

    Beard(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
