/*
 * Receives the confirmed online state choices from SearchFilterFragment's selection dialog: the
 * base class gathers the checked options, calls store, then redraws the row that rowId names.
 */
package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.search.OnlineStatusFilter;

import java.util.List;

/** Stores the chosen online states in the filter that SearchFilterFragment edits. */
class OnlineStatusCallback extends SearchFilterSelectionCallback<OnlineStatusFilter> {

    OnlineStatusCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<OnlineStatusFilter> values) {
        // Unlike the other callbacks, this writes straight onto the filter itself, so no personal
        // or sexual part has to be created first.
        fragment.filter.onlineStatusFilters = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_onlinestatus;
    }
}
