/*
 * Abstract DialogFragment base whose public dismiss() only delegates to DialogFragment.
 * ButtonClickListener calls it.
 */
package com.evberio.android.app.billing.ui;

import androidx.fragment.app.DialogFragment;

public abstract class ProxyDialogFragment extends DialogFragment {
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
