/*
 * Wraps LocalBroadcastManager so that receivers hear only broadcasts sent within this app's
 * process; a receiver registered here must be removed through unregisterReceiver with the same
 * instance.
 */
package support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Registers receivers for the app's in-process broadcasts.
 */
object BroadcastUtils {
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, vararg actions: String) {
        val filter = IntentFilter()
        // With no actions, the filter matches no intent.
        actions.forEach { filter.addAction(it) }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
