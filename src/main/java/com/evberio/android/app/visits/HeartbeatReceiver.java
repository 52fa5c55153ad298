package com.evberio.android.app.visits;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A received heartbeat (which carries the new visit counts) loads the current mode's list again.
 */
class HeartbeatReceiver extends BroadcastReceiver {

    private final VisitsFragment fragment;

    HeartbeatReceiver(VisitsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isAdded() && fragment.presenter != null) {
            fragment.presenter.refresh();
        }
    }
}
