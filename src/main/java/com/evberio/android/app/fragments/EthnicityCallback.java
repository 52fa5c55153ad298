/*
 * Receives the confirmed ethnicity choices from SearchFilterFragment's selection dialog: the base
 * class gathers the checked options, passes them to store, then redraws the row that rowId names.
 */
package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;

import java.util.List;

/** Stores the chosen ethnicities in the filter that SearchFilterFragment edits. */
class EthnicityCallback extends SearchFilterSelectionCallback<PRPersonalInformation.ETHNICITY> {

    EthnicityCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<PRPersonalInformation.ETHNICITY> values) {
        // personalFilter() creates the personal part when it is null before this write; null
        // values mean that no ethnicity was checked.
        personalFilter().ethnicities = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_ethnicity;
    }
}
