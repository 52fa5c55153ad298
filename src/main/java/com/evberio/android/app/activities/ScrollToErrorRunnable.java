/*
 * Runs after validation has set field errors. It checks the five sign-up fields and keeps the one
 * whose offset inside the scrolled content is smallest. It then smooth-scrolls the ScrollView to
 * that offset, or leaves it still if no field has an error.
 */
package com.evberio.android.app.activities;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evberio.android.app.R;

/**
 * Used by SignUpFormActivity.validateForm: scrolls
 * the form to its first field (top to bottom) that shows an error.
 */
final class ScrollToErrorRunnable implements Runnable {

    /**
     * The array order only breaks ties: with equal offsets the earlier id wins, because the
     * comparison is strict.
     */
    private static final int[] FIELDS = {
            R.id.sign_up_activity_username,
            R.id.sign_up_activity_email,
            R.id.sign_up_activity_password,
            R.id.sign_up_activity_birthday,
            R.id.sign_up_activity_captcha_text
    };

    private final SignUpFormActivity activity;
    private final ScrollView scrollView;

    ScrollToErrorRunnable(SignUpFormActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        View first = null;
        for (int id : FIELDS) {
            View field = activity.findViewById(id);
            if (field instanceof TextView && ((TextView) field).getError() != null
                    && (first == null || top(field) < top(first))) {
                first = field;
            }
        }
        if (first != null) {
            scrollView.smoothScrollTo(0, top(first));
        }
    }

    /** The field's top within the scrolled content. */
    private int top(View view) {
        int top = 0;
        View current = view;
        // Adds each getTop up the parent chain until the ScrollView is reached; for example, a
        // field at 40 inside a container at 300 gives 340.
        while (current != null && current != scrollView) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }
}
