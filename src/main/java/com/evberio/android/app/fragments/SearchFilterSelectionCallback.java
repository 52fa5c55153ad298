package com.evberio.android.app.fragments;

import android.view.View;

import com.evberio.android.app.content.model.SelectableOption;
import com.evberio.android.app.content.model.profile.HasValueResource;
import com.evberio.android.app.fragments.profile.SelectionDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of SearchFilterFragment's selection dialog callbacks. The checked options become
 * the filter's list (null when none is checked, as an unset filter), and the row of the screen
 * shows them.
 */
abstract class SearchFilterSelectionCallback<T extends HasValueResource> implements SelectionDialogListener {

    final SearchFilterFragment fragment;

    SearchFilterSelectionCallback(SearchFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionDone(List<SelectableOption> options) {
        List<T> selected = new ArrayList<>();
        for (SelectableOption option : options) {
            if (option.selected) {
                @SuppressWarnings("unchecked")
                T value = (T) option.value;
                selected.add(value);
            }
        }
        List<T> stored = selected.isEmpty() ? null : selected;
        store(stored);
        View view = fragment.getView();
        if (view != null) {
            fragment.setRowSelectionList(view.findViewById(rowId()), stored);
        }
    }

    /** Puts the chosen values into the fragment's filter. */
    abstract void store(List<T> values);

    /** The id of the row that shows the values. */
    abstract int rowId();

    /** The filter's personal part, created when it is missing. */
    final com.evberio.android.app.content.model.PRStoredSearch.PRSearchFilter.PersonalFilter personalFilter() {
        if (fragment.filter.personalFilter == null) {
            fragment.filter.personalFilter =
                    new com.evberio.android.app.content.model.PRStoredSearch.PRSearchFilter.PersonalFilter();
        }
        return fragment.filter.personalFilter;
    }

    /** The filter's sexual part, created when it is missing. */
    final com.evberio.android.app.content.model.PRStoredSearch.PRSearchFilter.SexualFilter sexualFilter() {
        if (fragment.filter.sexualFilter == null) {
            fragment.filter.sexualFilter =
                    new com.evberio.android.app.content.model.PRStoredSearch.PRSearchFilter.SexualFilter();
        }
        return fragment.filter.sexualFilter;
    }
}
