package com.evberio.android.app.utils;

import android.widget.TextView;

/**
 * Text helpers for views.
 */
public class ViewTextUtils {

    /**
     * Shows the text in the view; a null text clears it.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text != null ? text : "");
        }
    }
}
