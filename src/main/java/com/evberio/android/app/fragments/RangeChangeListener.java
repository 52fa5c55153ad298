package com.evberio.android.app.fragments;

import android.widget.Button;

import com.edmodo.rangebar.RangeBar;

/**
 * In SearchFilterFragment, a moved thumb stores the range (thumb indices counted from the bar's
 * first value) in the filter and rewrites both labels.
 */
class RangeChangeListener implements RangeBar.OnRangeBarChangeListener {

    private final SearchFilterFragment fragment;
    private final int startValue;
    private final SearchFilterFragment.TYPE type;
    private final Button minLabel;
    private final Button maxLabel;

    RangeChangeListener(SearchFilterFragment fragment, int startValue, SearchFilterFragment.TYPE type,
                        Button minLabel, Button maxLabel) {
        this.fragment = fragment;
        this.startValue = startValue;
        this.type = type;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
        int min = startValue + leftIndex;
        int max = startValue + rightIndex;
        fragment.setFilterRange(type, min, max);
        if (fragment.isAdded()) {
            fragment.updateRangeLabels(type, minLabel, maxLabel, min, max);
        }
    }
}
