package com.evberio.android.app.signup.fb;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound click of the Next button, as ButterKnife writes it (a debounced click on the fragment's
 * method).
 */
class NextButtonClickListener extends DebouncingOnClickListener {

    private final UserNameFragment target;

    NextButtonClickListener(UserNameFragment_ViewBinding binding, UserNameFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onNextClicked();
    }
}
