/*
 * Forwards every received broadcast, whatever its action or extras, to the heartbeat scheduler
 * obtained from the application singleton's provider.
 */
package com.evberio.android.app.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evberio.android.app.core.EvbeRioApplication;

public class HeartBeatAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EvbeRioApplication.getInstance().getHeartBeatSchedulerProvider().get().onAlarmReceived();
    }
}
