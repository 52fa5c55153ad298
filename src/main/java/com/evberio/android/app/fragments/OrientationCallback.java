/*
 * Receives the confirmed orientation choices from SearchFilterFragment's selection dialog: the
 * base class collects the checked options, calls store with them, then redraws the row that rowId
 * names.
 */
package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;

import java.util.List;

/** Stores the chosen orientations in the filter that SearchFilterFragment edits. */
class OrientationCallback extends SearchFilterSelectionCallback<PRPersonalInformation.ORIENTATION> {

    OrientationCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<PRPersonalInformation.ORIENTATION> values) {
        // personalFilter() creates the personal part when it is null before this write; null
        // values mean no orientation was checked.
        personalFilter().orientations = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_orientation;
    }
}
