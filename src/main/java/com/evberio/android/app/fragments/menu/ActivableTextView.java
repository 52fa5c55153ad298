/*
 * A TextView that can carry the custom state_actived drawable state, so state-list drawables and
 * colors can style an active entry differently; setActive stores the flag and has the drawable
 * state rebuilt.
 */
package com.evberio.android.app.fragments.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evberio.android.app.R;

public class ActivableTextView extends TextView {
    private static final int[] ACTIVE_STATE_SET = {
            R.attr.state_actived
    };
    private boolean active = false;

    public ActivableTextView(Context context) {
        super(context);
    }

    public ActivableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so mergeDrawableStates has room for the active state.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (active)
            mergeDrawableStates(state, ACTIVE_STATE_SET);
        return state;
    }
}
