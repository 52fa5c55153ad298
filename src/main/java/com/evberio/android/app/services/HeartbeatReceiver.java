package com.evberio.android.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evberio.android.app.content.provider.SessionManager;

/**
 * HeartbeatService registers it for the session broadcasts: when the session is no longer valid,
 * the heartbeat stops, through the service's own stop action.
 */
class HeartbeatReceiver extends BroadcastReceiver {

    private final HeartbeatService service;

    HeartbeatReceiver(HeartbeatService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SessionManager.ACTION_SESSION_INVALIDATED.equals(intent.getAction())) {
            Intent stop = new Intent(service, HeartbeatService.class);
            stop.setAction("com.evberio.android.app.action.stop_heartbeat");
            service.startService(stop);
        }
    }
}
