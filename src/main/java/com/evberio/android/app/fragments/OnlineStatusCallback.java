package com.evberio.android.app.fragments;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.search.OnlineStatusFilter;

import java.util.List;

/** Written from SearchFilterFragment's call: stores the chosen online states in the filter being edited. */
class OnlineStatusCallback extends SearchFilterSelectionCallback<OnlineStatusFilter> {

    OnlineStatusCallback(SearchFilterFragment fragment) {
        super(fragment);
    }

    @Override
    void store(List<OnlineStatusFilter> values) {
        fragment.filter.onlineStatusFilters = values;
    }

    @Override
    int rowId() {
        return R.id.filter_fragment_onlinestatus;
    }
}
