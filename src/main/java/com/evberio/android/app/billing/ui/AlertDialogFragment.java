/*
 * Builds a Material alert dialog whose title, message and button labels come from string resource
 * IDs in the fragment arguments, then reports which button was pressed. The listener must be set
 * through setResultListener before onCreateDialog runs, because the button listener captures it
 * when the dialog is created. Both buttons share one ButtonClickListener, which forwards the
 * choice and then dismisses the fragment.
 */
package com.evberio.android.app.billing.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AlertDialogFragment extends ProxyDialogFragment {
    /**
     * This field is kept only on the instance and is not put in the arguments bundle.
     */
    private ResultListener listener;

    public interface ResultListener {
        void onResult(boolean success);
    }

    public static class ButtonClickListener implements DialogInterface.OnClickListener {
        private final ProxyDialogFragment fragment;
        private final ResultListener listener;

        public ButtonClickListener(ProxyDialogFragment fragment, ResultListener resultListener) {
            if (fragment == null) {
                throw new IllegalArgumentException("The ProxyDialogFragment instance can not be null!");
            }
            this.fragment = fragment;
            this.listener = resultListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ResultListener resultListener = listener;
            if (resultListener != null) {
                // Reports true only for the positive button. The negative button, or any other
                // button code, reports false.
                resultListener.onResult(which == DialogInterface.BUTTON_POSITIVE);
            }
            // Dismisses after notifying, whether or not a listener was given.
            fragment.dismiss();
        }
    }

    public void setResultListener(ResultListener resultListener) {
        listener = resultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        Bundle arguments = getArguments();
        if (arguments != null) {
            // -1 marks a missing key. Any key that is left out just omits that part of the dialog,
            // so with no button IDs the dialog has no buttons.
            int title = arguments.getInt("KEY_TITLE_ID", -1);
            if (title != -1) {
                builder.setTitle(title);
            }
            int msgp = arguments.getInt("KEY_MESSAGE_ID", -1);
            if (msgp != -1) {
                builder.setMessage(msgp);
            }
            // This takes the listener's value at this moment. Setting a new listener later does
            // not change the buttons of this dialog.
            ButtonClickListener btnClickListener = new ButtonClickListener(this, listener);
            int positiveButton = arguments.getInt("KEY_POSITIVE_BUTTON_ID", -1);
            if (positiveButton != -1) {
                builder.setPositiveButton(positiveButton, btnClickListener);
            }
            int negativeButton = arguments.getInt("KEY_NEGATIVE_BUTTON_ID", -1);
            if (negativeButton != -1) {
                builder.setNegativeButton(negativeButton, btnClickListener);
            }
        }
        // If the arguments are null, the dialog is created with no title, message or buttons.
        return builder.create();
    }
}
