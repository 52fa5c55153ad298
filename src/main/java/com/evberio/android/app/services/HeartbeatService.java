/*
 * Runs a heartbeat request every 30 seconds on a daemon timer between a start action and a stop
 * action. It applies each parsed response to the settings, the content provider and the session,
 * then broadcasts it locally. HeartbeatTask is both the timer task and the response callback. Its
 * cancelled flag drops successful responses that arrive after the timer is stopped. The start
 * action also registers a receiver for session actions, and the stop action unregisters it.
 */
package com.evberio.android.app.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.content.model.HeartbeatParser;
import com.evberio.android.app.content.model.PRHeartbeat;
import com.evberio.android.app.content.provider.AnalyticsTracker;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.utils.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class HeartbeatService extends Service {
    private static final String TAG = HeartbeatService.class.getSimpleName();

    private Timer heartbeatTimer;
    private HeartbeatTask heartbeatTask;

    private BroadcastReceiver heartbeatReceiver = new HeartbeatReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopHeartbeat();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a null action matches neither branch and falls through to
        // START_NOT_STICKY without changing anything.
        final String action = (intent == null) ? null : intent.getAction();

        if ("com.evberio.android.app.action.start_heartbeat".equals(action)) {
            // The guard prevents a second timer and a duplicate receiver registration when start
            // is sent again while already running.
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer(HeartbeatService.class.getSimpleName(), true);
                heartbeatTask = new HeartbeatTask();
                // The first run happens immediately, followed by fixed-delay runs 30,000 ms apart.
                heartbeatTimer.schedule(heartbeatTask, 0l, 30 * 1000);
                EvbeRioHelper.registerActions(this, heartbeatReceiver, SessionManager.SESSION_ACTIONS);
            }

            return START_STICKY;
        } else if ("com.evberio.android.app.action.stop_heartbeat".equals(action)) {
            stopHeartbeat(); //stop the timer
            EvbeRioHelper.unregisterReceiver2(this, heartbeatReceiver);
            stopSelf();
        }

        //NOTE Do not resend the last intent if the service get killed by system.
        return START_NOT_STICKY;
    }

    /**
     * Can be called safely twice. Cancelling the task also sets its cancelled flag, so a response
     * still in flight is discarded.
     */
    private void stopHeartbeat(){
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * Apply the changes of the heartbeat to the session, database, ...
     *
     * @param hb the heartbeat api call response
     */
    protected void handleHeartbeat(PRHeartbeat hb) {
        if (hb == null) {
            return;
        }

        AppSettings.update(hb);
        // Nothing is inserted here (the values are null). The call only signals the heartbeat URI.
        getContentResolver().insert(EvbeRioProvider.ProviderUris.HEARTBEAT, null);

        // Despite its name, the variable holds the result of comparing the session timestamp with
        // the messages' last activity. A negative result triggers the messages update below.
        long currentTime = DateUtils.compare(SessionManager.getInstance().getSession().getTimestamp(), hb.messagesLastActivity);

        if (currentTime < 0) {
            getContentResolver().update(EvbeRioProvider.ProviderUris.MESSAGES_URI, null, null, null);
        }

        SessionManager.getInstance().setAccountStatus(hb.onlineStatus);

        //Broadcast the received heartbeat
        Intent intent = new Intent("com.evberio.android.app.action.HEARTBEAT_RECEIVED");
        // The extra carries the whole parsed heartbeat object to local receivers.
        intent.putExtra("EXTRA_HEARTBEAT", hb);

        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }


    private class HeartbeatTask extends TimerTask implements ResponseCallback<String> {
        /**
         * TimerTask.cancel only stops future runs, so this flag is what lets an already-issued
         * request's success callback be ignored.
         */
        private boolean cancelled = false;

        @Override
        public void run() {
            // Runs on the timer thread, with this task passed in as the callback.
            CommandExecutor.getInstance().execute(CommandFactory.createHeartbeatCommand(), this);
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void onSuccess(BusinessRequest<?> request, String t) {
            // When cancelled, the response is not applied and no analytics dispatch happens.
            if (!cancelled) {
                try {
                    PRHeartbeat prHeartbeat = HeartbeatParser.parseHeartbeat(t);
                    handleHeartbeat(prHeartbeat);
                    EvbeRioApplication.getInstance().getFavoritesHelper()
                            .update(prHeartbeat.favoritesOnline, prHeartbeat.favoritesLastActivity);
                } catch (JSONException e) {
                    // A parse error is routed through the failure path, which sends the failed
                    // broadcast. The dispatch below then still runs.
                    onFailure(request, e);
                }
                AnalyticsTracker.getInstance().dispatch();
            }
        }

        @Override
        public void onFailure(BusinessRequest<?> request, Throwable t) {
            // This path does not check the cancelled flag, so the failure broadcast is sent even
            // after stopping.
            LocalBroadcastManager.getInstance(getBaseContext())
                    .sendBroadcast(new Intent("com.evberio.android.app.action.HEARTBEAT_FAILED"));
            AnalyticsTracker.getInstance().dispatch();
        }
    }
}
