/*
 * A variant of the thumbnail strip whose cells are inflated user items showing a user's picture,
 * nickname and online status. setUserList takes the place of setImageList, which does nothing
 * here. getPicture reads each user's picture, so the base population, scroll-binding and refresh
 * code run over users. Each cell view is tagged with its PRUser, while the icon inside carries the
 * placeholder marker until it is bound.
 */
package com.evberio.android.app.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.utils.AppUtils;
import com.evberio.android.app.widget.OnlineStatusView;

import java.util.List;

public class PRUserHorizontalScrollView extends PRHorizontalScrollView {

    private static final String LOG_TAG2 = PRUserHorizontalScrollView.class.getSimpleName();

    public PRUserHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public PRUserHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PRUserHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Must be set through setUserList so pictureCount matches its size; setView and getPicture
     * index it directly.
     */
    protected List<PRUser> users;

    public void setUserList(List<PRUser> users) {
        this.users = users;
        pictureCount = users != null ? users.size() : 0;
        populate();
    }

    /**
     * Ignored so the cell count always comes from the user list.
     */
    @Override
    public void setImageList(List<PRPicture> pictures) {
    }

    @Override
    protected PRPicture getPicture(int pos) {
        if (pos < 0 || pos >= pictureCount) {
            return null;
        }
        return users.get(pos).picture;
    }




    /**
     * Scratch reference shared by setView and addItemView; it holds whichever cell either one
     * handled last.
     */
    private View currentView;
    /**
     * Binding depends on the icon's tag, not the cell's. A bound cell gets its user as tag and the
     * touch listener on the whole item, and its icon, name and status views are filled from that
     * user.
     */
    @Override
    protected void setView(int pos) {
        currentView = itemContainer.getChildAt(pos);
        iconView = (ImageView)currentView.findViewById(R.id.user_grid_item_icon);
        if (iconView.getTag() == "RECYCLED") {
            final PRUser pUser = users.get(pos);
            {
                currentView.setTag(pUser);
                if (touchListener != null) {
                    currentView.setOnTouchListener(touchListener);
                }

                String oldId = (String)iconView.getTag();
                if ((oldId != null) && !oldId.equals(pUser.picture.id)) {
                    PictureCache.getInstance().releaseBitmap(oldId);
                }
                iconView.setTag(pUser.picture.id);
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconView.setImageBitmap(loadBitmap(iconView, pUser.picture));
                final TextView textView  = (TextView)currentView.findViewById(R.id.user_grid_item_name);
                textView.setText(pUser.nickname);
                OnlineStatusView onlineStatus  = (OnlineStatusView)currentView.findViewById(R.id.user_grid_item_online);
                onlineStatus.setOnlineStatus(pUser.onlineStatus);
            }
        }
    }

    /**
     * Inflates friend_item without attaching it, then forces square itemSize params with a 2 dp
     * right margin on all but the last cell. The icon gets the placeholder tag that setView
     * checks.
     */
    @Override
    protected void addItemView(int pos) {
        try {
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.friend_item, itemContainer, false);
            currentView.setTag(users.get(pos));
            iconView = (ImageView)currentView.findViewById(R.id.user_grid_item_icon);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setTag("RECYCLED");
            final LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                    itemSize,itemSize);
            if (pos + 1 < pictureCount) {
                layParams.rightMargin = (int) AppUtils.dpToPx(getContext(), 2);
            }

            currentView.setLayoutParams(layParams);
            itemContainer.addView(currentView);
        }
        catch (Exception e) {
        }
    }

}
