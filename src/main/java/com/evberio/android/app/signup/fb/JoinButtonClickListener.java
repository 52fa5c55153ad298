package com.evberio.android.app.signup.fb;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound click of the Join button, as ButterKnife writes it (a debounced click on the fragment's
 * method).
 */
class JoinButtonClickListener extends DebouncingOnClickListener {

    private final FbFinishSginupFragment target;

    JoinButtonClickListener(FbFinishSginupFragment_ViewBinding binding, FbFinishSginupFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onJoinButtonClicked();
    }
}
