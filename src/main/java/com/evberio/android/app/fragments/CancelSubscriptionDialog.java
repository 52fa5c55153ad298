package com.evberio.android.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A queueable alert dialog set up by its arguments: "KEY_TITLE_ID", "KEY_MESSAGE_ID",
 * "KEY_POSITIVE_BUTTON_ID" and "KEY_NEGATIVE_BUTTON_ID" (string resources; a missing key leaves
 * that part out). Its listener hears which button closed it.
 */
public class CancelSubscriptionDialog extends QueueableDialogFragment {

    /** Hears which button closed the dialog: true for the positive one. */
    public interface DialogListener {
        void onDialogResult(boolean positive);
    }

    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        Bundle arguments = getArguments();
        if (arguments != null) {
            int title = arguments.getInt("KEY_TITLE_ID", -1);
            if (title != -1) {
                builder.setTitle(title);
            }
            int message = arguments.getInt("KEY_MESSAGE_ID", -1);
            if (message != -1) {
                builder.setMessage(message);
            }
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (dialogListener != null) {
                    dialogListener.onDialogResult(which == DialogInterface.BUTTON_POSITIVE);
                }
            };
            int positive = arguments.getInt("KEY_POSITIVE_BUTTON_ID", -1);
            if (positive != -1) {
                builder.setPositiveButton(positive, listener);
            }
            int negative = arguments.getInt("KEY_NEGATIVE_BUTTON_ID", -1);
            if (negative != -1) {
                builder.setNegativeButton(negative, listener);
            }
        }
        return builder.create();
    }
}
