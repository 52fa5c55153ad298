/*
 * Decides at startup which start actions are due and posts each one on the given handler. The
 * action list is built once, at construction. registerLaunch must update the launch count and
 * first launch time before scheduling for the checks to see the current launch.
 */
package startaction

import android.os.Handler
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import javax.inject.Inject
import app.account.db.AccountProvider

class StartActionRunner @Inject constructor(
        private val factory: StartActionsFactory,
        private val preference: EvbeRioPreferences,
        accountProvider: AccountProvider
) {
    private val actions: List<StartAction> = factory.createStartActions(accountProvider)

    private fun runAction(action: StartAction) {
        action.run()
    }

    /**
     * && binds tighter than ||, so the time path needs a positive delay; e.g. priority 2 with
     * launch count 1 is not due, with count 2 it is.
     */
    private fun isDue(action: StartAction, launchCount: Int, currentTime: Long, firstLaunchTime: Long): Boolean {
        val priority = action.priority

        // Due once the launch count reaches the priority, or once the initial delay
        // has passed since the first launch.
        return priority in 1..launchCount ||
                currentTime > firstLaunchTime + action.initialDelayMillis && action.initialDelayMillis > 0
    }

    fun scheduleActions(currentTime: Long, handler: Handler) {
        val firstLaunchTime = preference.appraterLaunchFirstTime
        val launchCount = preference.appraterLaunchCount

        for (action in actions) {
            if (isDue(action, launchCount, currentTime, firstLaunchTime)) {
                // repeatDelayMillis serves as the posting delay; each due action is posted once
                // per call.
                handler.postDelayed({
                    runAction(action)
                }, action.repeatDelayMillis)
            }
        }
    }

    companion object {
        fun registerLaunch(prefs: EvbeRioPreferences) {
            prefs.incrementAppraterLaunchCount()
            // Zero marks the first time as unset, so it is recorded only on the first registered
            // launch.
            if (prefs.appraterLaunchFirstTime == 0L) {
                prefs.appraterLaunchFirstTime = System.currentTimeMillis()
            }
        }
    }
}
