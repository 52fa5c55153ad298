package com.evberio.android.app.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evberio.android.app.R;

/**
 * Shown by EvbeRioHelper.sendFeedbackByLanguage: tells the user that the support mail can't be
 * written in the device's language.
 */
public class UnsupportedLanguageDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.unsupported_language_title)
                .setMessage(R.string.unsupported_language_message)
                .setPositiveButton(R.string.btn_ok, null)
                .create();
    }
}
