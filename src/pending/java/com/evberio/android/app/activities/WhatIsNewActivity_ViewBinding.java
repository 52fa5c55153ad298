/*
 * Binds four views of the what's-new screen to the activity. Two of them, the done button and the
 * close icon, also receive click listeners built from this binding and the activity. The untyped
 * views are kept in fields so that unbind can detach those listeners after it nulls the activity's
 * fields. unbind may be called only once.
 */
package com.evberio.android.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;
import com.evberio.android.app.widget.BulletsViewPager;
import com.evberio.android.app.widget.WhatIsNewBulletsContainer;

/**
 * View binding for {@link WhatIsNewActivity}.
 */
public class WhatIsNewActivity_ViewBinding implements Unbinder {
    private WhatIsNewActivity target;

    /**
     * Kept apart from the typed activity fields because unbind needs them after those fields are
     * cleared.
     */
    private View buttonView;
    private View closeView;

    public WhatIsNewActivity_ViewBinding(final WhatIsNewActivity target, View source) {
        this.target = target;

        target.mBulletsContainer = Utils.findRequiredViewAsType(source, R.id.whatisnew_activity_bullets_container, "field 'mBulletsContainer'", WhatIsNewBulletsContainer.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.whatisnew_activity_pager, "field 'mPager'", BulletsViewPager.class);
        // The description names both the field and the click method, so a missing-view error
        // mentions both uses of this id.
        buttonView = Utils.findRequiredView(source, R.id.whatisnew_activity_btn, "field 'mButton' and method 'onDoneClicked'");
        // Type-checks the view already found and throws if it is not a Button.
        target.mButton = Utils.castView(buttonView, R.id.whatisnew_activity_btn, "field 'mButton'", Button.class);
        buttonView.setOnClickListener(new WhatIsNewDoneClickListener(this, target));
        closeView = Utils.findRequiredView(source, R.id.whatisnew_activity_close, "field 'mClose' and method 'onCloseClicked'");
        target.mClose = Utils.castView(closeView, R.id.whatisnew_activity_close, "field 'mClose'", ImageView.class);
        // Like the done button, the close view gets a listener holding this binding and the
        // activity.
        closeView.setOnClickListener(new WhatIsNewCloseClickListener(this, target));
    }

    @Override
    public void unbind() {
        WhatIsNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBulletsContainer = null;
        target.mPager = null;
        target.mButton = null;
        target.mClose = null;

        // Detaching the listeners drops the views' references to objects built with this binding
        // and activity.
        buttonView.setOnClickListener(null);
        buttonView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
