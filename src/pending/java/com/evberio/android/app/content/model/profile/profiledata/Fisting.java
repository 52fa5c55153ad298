/*
 * Five StatValue options, each bound to a string resource id at construction; getValueResource
 * exposes that id so callers can resolve display text.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum Fisting implements StatValue {
    NO_ENTRY(2132018916),
    ACTIVE(2132018912),
    ACTIVE_PASSIVE(2132018913),
    PASSIVE(2132018917),
    NO(2132018914);

    private final int valueResource;

    Fisting(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
