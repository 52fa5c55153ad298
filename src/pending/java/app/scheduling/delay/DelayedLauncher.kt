/*
 * Runs a delayed task for a token and lets it be cancelled before it runs, with a default delay of
 * 90 minutes. A lock guards a map from each token to the Runnable handed to the scheduler, so
 * cancelWork can pass that same Runnable back.
 */
package app.scheduling.delay

import androidx.work.impl.A_2
import androidx.work.impl.N_2
import androidx.work.s_2
import java.util.concurrent.TimeUnit

/**
 * Calls the launcher for a token once [delayMillis] has passed, unless [cancelWork] is called first.
 */
class DelayedLauncher @JvmOverloads constructor(
    private val runnableScheduler: s_2,
    private val launcher: N_2,
    private val delayMillis: Long = TimeUnit.MINUTES.toMillis(90)) {

    /**
     * Only read or written inside synchronized(lock).
     */
    private val pendingTasks: MutableMap<A_2, Runnable> = mutableMapOf()
    private val lock = Object()

    fun cancelWork(token: A_2) {
        // Only the map removal is inside the lock. The scheduler is called only if a Runnable was
        // stored for the token.
        synchronized(lock) { pendingTasks.remove(token) }?.let { runnableScheduler.a(it) }
    }

    fun scheduleWork(token: A_2) {
        // Passes the token and the fixed value 3 to the launcher when run.
        val runnable = Runnable { launcher.d(token, 3) }
        // Scheduling a token again replaces its map entry with the new Runnable.
        synchronized(lock) { pendingTasks.put(token, runnable) }
        runnableScheduler.b(delayMillis, runnable)
    }
}
