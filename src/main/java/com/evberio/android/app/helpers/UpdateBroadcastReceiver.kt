package com.evberio.android.app.helpers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import app.update.AppUpdateManager
import com.evberio.android.app.app_update.data.model.AppUpdateDom

/**
 * Registered by a resumed screen: an "update available" broadcast that carries the update
 * ("EXTRA_UPDATE_INFO") shows the update dialog over that screen.
 */
class UpdateBroadcastReceiver(
    private val activity: Activity,
    private val updateManager: AppUpdateManager
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_UPDATE_AVAILABLE || activity.isFinishing) return
        val update = IntentCompat.getParcelableExtra(intent, EXTRA_UPDATE_INFO, AppUpdateDom::class.java) ?: return
        updateManager.showUpdateDialog(activity, update)
    }

    companion object {
        private const val ACTION_UPDATE_AVAILABLE = "com.evberio.android.app.action.UPDATE_AVAILABLE"
        private const val EXTRA_UPDATE_INFO = "EXTRA_UPDATE_INFO"
    }
}
