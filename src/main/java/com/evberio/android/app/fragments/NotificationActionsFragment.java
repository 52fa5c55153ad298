package com.evberio.android.app.fragments;

import android.app.Fragment;

import com.evberio.android.core.model.WearableNotification;

/**
 * The second page of a notification's row in the watch's ProfileListActivity, for its actions
 * (the page holds none).
 */
public class NotificationActionsFragment extends Fragment {

    public static NotificationActionsFragment newInstance(WearableNotification notification) {
        return new NotificationActionsFragment();
    }
}
