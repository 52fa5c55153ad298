package com.evberio.android.app.fragments;

import android.widget.Button;

import com.edmodo.rangebar.RangeBar;

/**
 * The upper bound label of a range bar in SearchFilterFragment; a tap picks the upper end of the
 * range with a number picker.
 */
class MaxBoundClickListener extends BoundClickListener {

    MaxBoundClickListener(SearchFilterFragment fragment, int title, int startValue, RangeBar rangeBar,
                          int stopValue, SearchFilterFragment.TYPE type, Button minLabel, Button maxLabel) {
        super(fragment, title, startValue, rangeBar, stopValue);
    }

    @Override
    boolean isMinimum() {
        return false;
    }
}
