/*
 * Maps each heart display state to the drawable resource id used to draw its icon; callers read
 * that id through getDrawableResId.
 */
package com.evberio.android.app.pictures.likes;

import com.evberio.android.app.R;

public enum HeartState {
    REACTION_DISABLED(R.drawable.ic_heart_white_stroke),
    HAS_REACTION(R.drawable.ic_heart_full),
    HAS_NO_REACTION(R.drawable.ic_heart_blue_stroke);

    private final int drawableResId;
    HeartState(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    final public int getDrawableResId() {
        return drawableResId;
    }
}
