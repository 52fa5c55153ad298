/*
 * Handles a click by ending the activity that hosts SearchFilterFragment with RESULT_CANCELED.
 */
package com.evberio.android.app.fragments;

import android.app.Activity;
import android.view.View;

/**
 * SearchFilterFragment's cancel button leaves the filter screen without a result.
 */
class CancelClickListener implements View.OnClickListener {

    private final SearchFilterFragment fragment;

    CancelClickListener(SearchFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        // When the fragment is detached, getActivity returns null and the tap does nothing.
        // setResult comes before finish, so the caller receives the cancel code.
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
