package com.evberio.android.app.heartbeat

import android.content.Context
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.preferences.PreferencesStore
import com.evberio.android.app.heartbeat.model.HeartbeatDataSource
import com.evberio.android.app.utils.TimeProvider
import com.evberio.android.app.utils.extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Determines when to ping the server.
 */
class HeartbeatImpl @Inject constructor(
    private val application: Context,
    private val heartbeatAlarmManager: HeartbeatAlarmManager,
    private val preferences: PreferencesStore,
    private val heartbeatDataSource: HeartbeatDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val time: TimeProvider
) : Heartbeat {
    companion object {
        /**
         * Uses the interface name, so log entries are tagged Heartbeat.
         */
        private val TAG = Heartbeat::class.java.simpleName

        private val HEARTBEAT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(8)
        private val STALE_THRESHOLD_MILLIS = TimeUnit.SECONDS.toMillis(30)
        private val INACTIVITY_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(60)
    }

    /**
     * Set by start() and cleared by stop(); only foreground and network events check it.
     */
    private var started = false

    override fun onUserActivity() {
        preferences.setLastUserActivityTime(time.currentTimeMillis())
    }

    override fun onAppBackgrounded() {
        if (isIdleInBackground()) {
            // App is not in the foreground and has been idle too long.
            // Pause periodic heartbeats.
            Timber.tag(TAG).a("Job needs to be cancelled")
            heartbeatAlarmManager.cancel()
        } else {
            // Backgrounding while recently active sends at once, even if a heartbeat went out
            // seconds ago.
            sendHeartbeatAndReschedule()
        }
    }

    override fun onNetworkAvailable() {
        // Example: last heartbeat at 10,000 ms and now 40,000 ms gives 30,000, which is not over
        // the threshold, so nothing is sent.
        if (shouldSendHeartbeat()) {
            sendHeartbeatAndReschedule()
        }
    }

    override fun onAppForegrounded() {
        if (shouldSendHeartbeat()) {
            sendHeartbeatAndReschedule()
        }
    }

    /**
     * Returns true if a heartbeat should be sent now.
     */
    private fun shouldSendHeartbeat(): Boolean = started && isHeartbeatStale()

    /**
     * Returns true if more than 30 seconds have passed
     * since the last heartbeat.
     */
    private fun isHeartbeatStale(): Boolean =
        (time.currentTimeMillis() - preferences.getLastHeartbeatTime()) > STALE_THRESHOLD_MILLIS

    /**
     * Returns true if the app is not in the foreground and an hour
     * has passed since the last recorded activity.
     */
    private fun isIdleInBackground(): Boolean {
        val interval = time.currentTimeMillis() - preferences.getLastActivityTime()
        // The injected Context must be a EvbeRioApplication, or this cast throws.
        return !(application as EvbeRioApplication).isInForeground() && interval >= INACTIVITY_TIMEOUT_MILLIS
    }

    private fun scheduleAlarm(desiredTriggerTimestamp: Long) {
        heartbeatAlarmManager.schedule(desiredTriggerTimestamp)
    }

    fun sendHeartbeatAndReschedule() {
        sendHeartbeat()
        // The time is stored when the request starts, not when it succeeds, so a failed send still
        // holds off foreground and network triggers for 30 seconds.
        preferences.setLastHeartbeatTime(time.currentTimeMillis())
        // Example: sent at 1,000,000 ms, so the next alarm is at 1,480,000 ms.
        scheduleAlarm(time.currentTimeMillis() + HEARTBEAT_INTERVAL_MILLIS)
    }

    fun sendHeartbeat() {
        heartbeatDataSource.sendHeartbeat()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { compositeDisposable.d() },
                onComplete = { compositeDisposable.d() }
            )
            .addTo(compositeDisposable)
    }

    override fun start() {
        started = true
        // Schedule the first heartbeat one second from now.
        scheduleAlarm(time.currentTimeMillis() + TimeUnit.SECONDS.toMillis(1))
    }

    override fun stop() {
        // Clearing this also stops foreground and network events from sending.
        started = false
        heartbeatAlarmManager.cancel()
    }
}
