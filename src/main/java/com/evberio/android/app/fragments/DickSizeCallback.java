/*
 * Receives the confirmed dick size choices from SearchFilterFragment's selection dialog: the base
 * class gathers the checked options, calls store, then redraws the row named by rowId.
 */
package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.profile.PRSexualInformation;

import java.util.List;

/** Stores the chosen sizes in the filter that SearchFilterFragment edits. */
class DickSizeCallback extends SearchFilterSelectionCallback<PRSexualInformation.DICK_SIZE> {

    DickSizeCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<PRSexualInformation.DICK_SIZE> values) {
        // sexualFilter() first creates the sexual part when it is missing; a null list here means
        // no size was checked.
        sexualFilter().dickSize = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_dicksize;
    }
}
