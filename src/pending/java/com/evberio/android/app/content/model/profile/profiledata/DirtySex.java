/*
 * Four StatValue options, each carrying the string resource id given at construction;
 * getValueResource returns that id for the caller to resolve.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import stats.StatValue;

public enum DirtySex implements StatValue {
    NO_ENTRY(2132018881),
    NO(2132018879),
    WS_ONLY(2132018882),
    YES(2132018883);

    private final int valueResource;

    DirtySex(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
