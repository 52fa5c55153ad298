/*
 * Maps each user authenticity level to the drawable that depicts it, read through getDrawableRes.
 */
package com.evberio.android.app.content.model.profile.profiledata;

import com.evberio.android.app.R;

/**
 * Enum to represent user authenticity
 */
public enum Authenticity {
    /**
     * RECENT and UNKNOWN share one drawable, so the icon alone cannot tell them apart.
     */
    RECENT(R.drawable.authenticity_0),
    UNKNOWN(R.drawable.authenticity_0),
    PROBABLE(R.drawable.authenticity_1),
    HIGHLY_PROBABLE(R.drawable.authenticity_2),
    GENUINE(R.drawable.authenticity_3);

    private final int drawableRes;

    Authenticity(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public final int getDrawableRes() {
        return drawableRes;
    }
}
