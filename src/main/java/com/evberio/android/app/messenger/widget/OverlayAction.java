/*
 * Lists the overlay actions and pairs each with the drawable resource that represents it, which
 * callers read through getDrawableResId.
 */
package com.evberio.android.app.messenger.widget;

import com.evberio.android.app.R;

public enum OverlayAction {

    OVERLAY_ADD_USER(R.drawable.add_user_swipe),
    OVERLAY_EDIT_USER(R.drawable.ic_contact),
    OVERLAY_SHOW_PROFILE(R.drawable.visit_profile_swipe),
    OVERLAY_CHAT(R.drawable.ic_messenger),
    OVERLAY_DELETE(R.drawable.overlay_trashcan),
    OVERLAY_FOOTPRINT(R.drawable.ic_footprint),
    OVERLAY_UNBLOCK(R.drawable.ic_contact_saved),
    /**
     * OVERLAY_DELETE and this constant share one drawable, so the drawable alone does not tell the
     * two actions apart.
     */
    OVERLAY_UNBLOCK_AND_DELETE(R.drawable.overlay_trashcan);

    private final int mDrawableResId;

    OverlayAction(int drawableResId) {
        this.mDrawableResId = drawableResId;

    }

    public int getDrawableResId() {
        return mDrawableResId;
    }
}
