/*
 * Shows one watch notification's title and text. newInstance copies both strings into the
 * fragment's arguments, and onCreateView reads them back by the same keys into the two text views
 * of the inflated layout.
 */
package com.evberio.android.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.core.model.WearableNotification;

/**
 * The first page of a notification's row in the watch's ProfileListActivity, with the
 * notification's title and text.
 */
public class NotificationFragment extends Fragment {

    public static NotificationFragment newInstance(WearableNotification notification) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle arguments = new Bundle();
        // A null notification leaves the bundle empty, so both lookups later return null and the
        // text views show no text.
        if (notification != null) {
            arguments.putString("KEY_TITLE", notification.title);
            arguments.putString("KEY_TEXT", notification.text);
        }
        // The bundle is set even when empty, so getArguments() in onCreateView is not null for
        // instances built here.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.notification_fragment, container, false);
        ((TextView) view.findViewById(R.id.notification_title)).setText(getArguments().getString("KEY_TITLE"));
        ((TextView) view.findViewById(R.id.notification_text)).setText(getArguments().getString("KEY_TEXT"));
        return view;
    }
}
