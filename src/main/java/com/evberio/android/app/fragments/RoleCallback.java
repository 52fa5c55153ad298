/*
 * Receives the confirmed role choices from SearchFilterFragment's selection dialog: the base class
 * collects the checked options, calls store with them, then redraws the row that rowId names.
 */
package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.profile.PRSexualInformation;

import java.util.List;

/** Stores the chosen roles in the filter that SearchFilterFragment edits. */
class RoleCallback extends SearchFilterSelectionCallback<PRSexualInformation.FAVORED_POSITION> {

    RoleCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<PRSexualInformation.FAVORED_POSITION> values) {
        // sexualFilter() creates the sexual part when it is null before this write; null values
        // mean that no role was checked.
        sexualFilter().favoredPositions = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_role;
    }
}
