package com.evberio.android.app.fragments;

import android.view.View;

import com.edmodo.rangebar.RangeBar;
import com.evberio.android.app.utils.WidgetHelper;

/**
 * The common part of SearchFilterFragment's two range label buttons. A tap opens a number picker
 * for one end of the range; the chosen value moves that thumb. Moving it tells the bar's listener ({@link RangeChangeListener}), which
 * stores the range in the filter and rewrites both labels.
 */
abstract class BoundClickListener implements View.OnClickListener, WidgetHelper.IntegerSelectedListener {

    final SearchFilterFragment fragment;
    final int title;
    final int startValue;
    final RangeBar rangeBar;
    final int stopValue;

    BoundClickListener(SearchFilterFragment fragment, int title, int startValue, RangeBar rangeBar,
                       int stopValue) {
        this.fragment = fragment;
        this.title = title;
        this.startValue = startValue;
        this.rangeBar = rangeBar;
        this.stopValue = stopValue;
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
