package com.evberio.android.app.fragments;

import android.content.Intent;

import com.evberio.android.app.exit_interview.ui.GarvaRiaActivity;
import com.evberio.android.app.utils.WidgetHelper;

/**
 * In AccountSettingsFragment, a confirmed "delete profile" opens the deletion flow (the exit
 * interview screen, which the account screen opens for the same choice).
 */
class DeleteProfileDialogListener implements WidgetHelper.BooleanCallback {

    private final AccountSettingsFragment fragment;

    DeleteProfileDialogListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed && fragment.isAdded()) {
            fragment.startActivity(new Intent(fragment.requireContext(), GarvaRiaActivity.class));
        }
    }
}
