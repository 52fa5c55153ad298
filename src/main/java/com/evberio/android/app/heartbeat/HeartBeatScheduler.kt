package com.evberio.android.app.heartbeat

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.account.AccountDataSource
import app.account.db.AccountProvider
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Schedules the heartbeat. Each alarm (HeartBeatAlarmReceiver) renews the session at the server
 * (PUT v4/session, as the home screen does), stores the online status it answers with, and sets
 * the next alarm eight minutes on.
 */
@Singleton
class HeartBeatScheduler @Inject constructor(
    private val context: Context,
    private val accountDataSource: AccountDataSource,
    private val accountProvider: dagger.Lazy<AccountProvider>
) {

    fun onAlarmReceived() {
        accountDataSource.putSession()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response -> accountProvider.get().updateOnlineStatus(response.onlineStatus) },
                { error -> Timber.tag(TAG).w(error, "heartbeat failed") }
            )
        schedule(System.currentTimeMillis() + HEARTBEAT_INTERVAL_MILLIS)
    }

    private fun schedule(triggerAtMillis: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, HeartBeatAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
    }

    private companion object {
        const val TAG = "HeartBeatScheduler"
        val HEARTBEAT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(8)
    }
}
