/*
 * A TextView that is shown only for statuses PRUser.isOnline accepts. Its drawable state carries
 * one of three custom color states chosen by the status, for a state-list drawable or color to
 * render.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.content.model.PRUser;

public class OnlineStatusTextView extends TextView {

    private PRAccount.ONLINE_STATUS onlineStatus;

    /**
     * Single-attribute state sets; the one matching the status is appended to the drawable state.
     */
    private static final int[] STATE_GREEN = {
            R.attr.state_green
    };

    private static final int[] STATE_GRAY = {
            R.attr.state_gray
    };

    private static final int[] STATE_PURPLE = {
            R.attr.state_purple
    };

    public OnlineStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnlineStatus(PRAccount.ONLINE_STATUS status) {
        this.onlineStatus = status;
        // When the view is hidden, the drawable state is not refreshed; it updates the next time a
        // status arrives that shows the view.
        if (!PRUser.isOnline(onlineStatus)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Three extra slots are reserved although only one state is merged; mergeDrawableStates
        // writes into that reserved room. SEX and DATE map to purple, AWAY and OFFLINE to gray,
        // and any other status to green. A null status adds no state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
        if (onlineStatus != null) {
            switch (onlineStatus) {
            case SEX:
            case DATE:
                mergeDrawableStates(drawableState, STATE_PURPLE);
                break;
            case AWAY:
            case OFFLINE:
                mergeDrawableStates(drawableState, STATE_GRAY);
                break;
            default:
                mergeDrawableStates(drawableState, STATE_GREEN);
                break;
            }
        }
        return drawableState;
    }

}
