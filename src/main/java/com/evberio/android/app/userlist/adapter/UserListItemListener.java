package com.evberio.android.app.userlist.adapter;

import app.radar.adapter.RadarItemClickListener;
import com.evberio.android.app.talvotia.core.data.model.RadarItem;

/**
 * Hears the actions on the items of an older user list (0 chat, 1 profile, 2 profile in its own
 * screen, 3 profile with a result, 5 Plus offers). A tap on an item of the list rows
 * (RadarItemClickListener) opens the profile.
 */
public interface UserListItemListener extends RadarItemClickListener {

    void onItemAction(RadarItem radarItem, int action);

    @Override
    default void onRadarItemClick(RadarItem radarItem, int position) {
        onItemAction(radarItem, 1);
    }
}
