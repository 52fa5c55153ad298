package com.evberio.android.app.fragments;

import android.view.View;

import com.evberio.android.app.core.analytics.TrackingSource;

import app.core.support.Navigator2;

/**
 * MySettingsFragment's Plus row opens the Plus offers; their result comes back to the fragment
 * under request code 1205, which refreshes the row. Like the other rows it then tells the host
 * that the action is done.
 */
class PlusButtonListener implements View.OnClickListener {

    private final MySettingsFragment fragment;

    PlusButtonListener(MySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.startActivityForResult(
                Navigator2.createBillingIntent(fragment.requireContext(), TrackingSource.SETTINGS, ""), 1205);
        fragment.notifyChanged();
    }
}
