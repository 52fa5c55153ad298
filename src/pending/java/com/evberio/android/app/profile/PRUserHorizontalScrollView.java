/*
 * A variant of the strip whose items are inflated friend_item layouts showing a user's profile
 * picture, name and online status, driven by a ProfileDom list. setUserList sets the list and
 * count, then reuses the parent's populateViews, which calls the overridden addEmptyImage and
 * setView. setImageList is overridden to ignore its input, so setUserList is the way to fill this
 * view. The "RECYCLED" marker sits on the inner image view, while the outer item view carries the
 * ProfileDom as its tag.
 */
package com.evberio.android.app.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.utils.DensityUtils;
import com.evberio.android.app.widget.OnlineStatusView;

import java.util.List;

public class PRUserHorizontalScrollView extends PRHorizontalScrollView {

    private static final String TAG2 = PRUserHorizontalScrollView.class.getSimpleName();

    /**
     * Holds the most recently inflated or bound item and is overwritten on every call.
     */
    private View friendItemView;
    protected List<ProfileDom> userList;

    public PRUserHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserList(List<ProfileDom> userList) {
        this.userList = userList;
        itemCount = userList != null ? userList.size() : 0;

        populateViews();
    }

    @Override
    protected void addEmptyImage(int index) {

        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            friendItemView = inflater.inflate(R.layout.friend_item, container, false);
            // The outer view gets its user at once, while the inner icon stays marked unbound
            // until setView runs.
            friendItemView.setTag(userList.get(index));
            currentView = (SimpleDraweeView) friendItemView.findViewById(R.id.user_grid_item_icon);
            currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            currentView.setTag("RECYCLED");
            ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(imageSize, imageSize);
            // right border on all but last item:
            if (index + 1 < itemCount)
                lp.rightMargin = DensityUtils.dpToPx(getContext(),2);
            friendItemView.setLayoutParams(lp);
            container.addView(friendItemView);
        } catch (Exception e) {
            l.a.a.f(TAG2).f(e, "::insertEmptyViewAtIndex");
        }
    }

    @Override
    protected PRPicture getPicture(int index) {
        // This returns null for a user without a profile picture as well as for an index out of
        // range.
        if (index < 0 || index >= itemCount)
            return null;
        return userList.get(index).getProfilePicture();
    }

    @Override
    protected void setView(int index) {
        friendItemView = container.getChildAt(index);
        currentView = (SimpleDraweeView) friendItemView.findViewById(R.id.user_grid_item_icon);

        ProfileDom p = userList.get(index);

        final String tag = (String) currentView.getTag();
        // Unlike the parent, an item that is already bound is left untouched on later scroll
        // passes.
        if ("RECYCLED".equals(tag)) {

            // populate friendItem
            friendItemView.setTag(p);
            if (touchListener != null) {
                friendItemView.setOnTouchListener(touchListener);
            }

            currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (p.getProfilePicture() == null) {
                // The empty tag stops the item from counting as "RECYCLED", so the placeholder
                // drawable is set only once.
                currentView.setTag("");
                currentView.setImageResource(R.drawable.ic_no_pic);

            } else {
                currentView.setTag(p.getProfilePicture().getUrlToken());
                // The URL token replaces the marker before loading, so this item binds only once.
                loadWhenMeasured(currentView, p.getProfilePicture());
            }

            TextView tv = (TextView) friendItemView.findViewById(R.id.user_grid_item_name);
            tv.setText(p.getName());
            OnlineStatusView onlineStatusView = (OnlineStatusView) friendItemView.findViewById(R.id.user_grid_item_online);
            onlineStatusView.setOnlineStatus(p.getOnlineStatus());
        }
    }

    /**
     * Ignored so that the parent's list and itemCount never replace the user list.
     */
    @Override
    public void setImageList(List<PRPicture> imageList) {
        // do nothing
    }
}
