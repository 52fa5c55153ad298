package com.evberio.android.app.fragments;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that {@link com.evberio.android.app.utils.WidgetHelper.DialogFragmentManager}
 * can queue: it tells its dismiss listener when it is dismissed, so that the next one is shown.
 */
public class QueueableDialogFragment extends DialogFragment {

    public interface DismissListener {
        void onDismissed();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
