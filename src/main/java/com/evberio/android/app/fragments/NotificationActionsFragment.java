package com.evberio.android.app.fragments;

import android.app.Fragment;

import com.evberio.android.core.model.WearableNotification;

/**
 * Written from its caller, the watch's ProfileListActivity (the class stands in no tree): the second
 * page of a notification's row, its actions. The code names none of them, so the page holds none.
 */
public class NotificationActionsFragment extends Fragment {

    public static NotificationActionsFragment newInstance(WearableNotification notification) {
        return new NotificationActionsFragment();
    }
}
