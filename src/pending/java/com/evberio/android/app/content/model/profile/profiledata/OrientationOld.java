/*
 * Marked @Legacy; four StatValue constants, each holding the string resource id passed in at
 * construction and returned by getValueResource for display lookup.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import androidx.annotation.StringRes;

import annotations.Legacy;
import stats.StatValue;

@Legacy
public enum OrientationOld implements StatValue {
    NO_ENTRY(2132018707),
    GAY(2132018705),
    BISEXUAL(2132018704),
    TRANS(2132018711);

    private final int valueResource;

    OrientationOld(@StringRes int valueResource) {
        this.valueResource = valueResource;
    }

    @Override public int getValueResource() {
        return valueResource;
    }
}
