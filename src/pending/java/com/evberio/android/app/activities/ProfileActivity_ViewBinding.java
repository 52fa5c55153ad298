/*
 * Finds eight views of the profile screen in a source view, assigns them to the activity's fields,
 * and nulls them again on unbind. Five lookups check the view's class. The gradient, new-icon and
 * last-online-icon views are stored as plain View with no type check. Construction binds
 * everything, and unbind is allowed only once.
 */
package com.evberio.android.app.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.widget.HideVisitView;
import com.evberio.android.app.widget.OnlineStatusView;

/**
 * View binding for {@link ProfileActivity}.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Reset to null by unbind, which then refuses any further call.
     */
    private ProfileActivity target;

    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not a SimpleDraweeView; the string names the
        // field in that message.
        target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.profile_activity_bg_image1, "field 'backgroundImage'", SimpleDraweeView.class);
        // Found without a type check, so any view class with this id satisfies it.
        target.backgroundGradient = Utils.findRequiredView(source, R.id.profile_activity_bg_gradient, "field 'backgroundGradient'");
        target.mHideVisitView = Utils.findRequiredViewAsType(source, R.id.profile_activity_hidevisit, "field 'mHideVisitView'", HideVisitView.class);
        target.mIsNewIcon = Utils.findRequiredView(source, R.id.new_icon, "field 'mIsNewIcon'");
        target.mOnlineStatus = Utils.findRequiredViewAsType(source, R.id.online_status_icon, "field 'mOnlineStatus'", OnlineStatusView.class);
        target.mLastOnlineIcon = Utils.findRequiredView(source, R.id.last_online_icon, "field 'mLastOnlineIcon'");
        target.mLastOnline = Utils.findRequiredViewAsType(source, R.id.last_online, "field 'mLastOnline'", TextView.class);
        // The view with id body is stored as the activity's root group and must be a ViewGroup.
        target.rootViewGroup = Utils.findRequiredViewAsType(source, R.id.body, "field 'rootViewGroup'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        // Guards against unbinding twice, since target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the old views be released while the activity object lives on.
        target.backgroundImage = null;
        target.backgroundGradient = null;
        target.mHideVisitView = null;
        target.mIsNewIcon = null;
        target.mOnlineStatus = null;
        target.mLastOnlineIcon = null;
        target.mLastOnline = null;
        target.rootViewGroup = null;
    }
}
