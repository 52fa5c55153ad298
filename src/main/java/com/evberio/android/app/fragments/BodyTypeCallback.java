/*
 * Narrows SearchFilterSelectionCallback to body types. store puts the chosen list into the
 * personal filter, and rowId names the filter row it belongs to.
 */
package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.profile.PRPersonalInformation;

import java.util.List;

/** Stores the chosen body types in the filter that SearchFilterFragment edits. */
class BodyTypeCallback extends SearchFilterSelectionCallback<PRPersonalInformation.BODY_TYPE> {

    BodyTypeCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<PRPersonalInformation.BODY_TYPE> values) {
        // The list is assigned as given, replacing any earlier selection.
        personalFilter().bodyTypes = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_bodytype;
    }
}
