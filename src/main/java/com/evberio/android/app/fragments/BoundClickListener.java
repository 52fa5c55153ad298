package com.evberio.android.app.fragments;

import android.view.View;
import android.widget.Button;

import com.edmodo.rangebar.RangeBar;
import com.evberio.android.app.utils.WidgetHelper;

/**
 * Written from SearchFilterFragment's calls (its bound listeners stand in no tree): the common part
 * of the two range label buttons. A tap opens a number picker for one end of the range; the chosen
 * value moves that thumb, is stored in the filter and both labels are rewritten.
 */
abstract class BoundClickListener implements View.OnClickListener, WidgetHelper.IntegerSelectedListener {

    final SearchFilterFragment fragment;
    final int title;
    final int startValue;
    final RangeBar rangeBar;
    final int stopValue;
    final SearchFilterFragment.TYPE type;
    final Button minLabel;
    final Button maxLabel;

    BoundClickListener(SearchFilterFragment fragment, int title, int startValue, RangeBar rangeBar,
                       int stopValue, SearchFilterFragment.TYPE type, Button minLabel, Button maxLabel) {
        this.fragment = fragment;
        this.title = title;
        this.startValue = startValue;
        this.rangeBar = rangeBar;
        this.stopValue = stopValue;
        this.type = type;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        WidgetHelper.showIntegerPickerDialog(fragment.getActivity(), fragment.getString(title),
                currentValue(), lowest(), highest(), this);
    }

    @Override
    public void onValueSelected(int value) {
        int left = rangeBar.getLeftIndex();
        int right = rangeBar.getRightIndex();
        if (isMinimum()) {
            left = value - startValue;
        } else {
            right = value - startValue;
        }
        rangeBar.setThumbIndices(left, right);
        int min = startValue + rangeBar.getLeftIndex();
        int max = startValue + rangeBar.getRightIndex();
        fragment.setFilterRange(type, min, max);
        if (fragment.isAdded()) {
            fragment.updateRangeLabels(type, minLabel, maxLabel, min, max);
        }
    }

    /** True for the lower end of the range. */
    abstract boolean isMinimum();

    private int currentValue() {
        return startValue + (isMinimum() ? rangeBar.getLeftIndex() : rangeBar.getRightIndex());
    }

    /** The lower end may not pass the upper one and the other way round. */
    private int lowest() {
        return isMinimum() ? startValue : startValue + rangeBar.getLeftIndex();
    }

    private int highest() {
        return isMinimum() ? startValue + rangeBar.getRightIndex() : stopValue;
    }
}
