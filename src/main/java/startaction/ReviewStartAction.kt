/*
 * Asks Google Play to show its in-app review dialog, but only in a release build while the app is
 * in the foreground and an activity is current. The review info is requested asynchronously, and
 * the flow is launched from the completion listener on that same activity.
 */
package startaction

import android.app.Activity
import app.imageformat.AppInfo
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.evberio.android.app.core.EvbeRioApplication
import java.util.concurrent.TimeUnit

@Suppress("MagicNumber")
class ReviewStartAction(
        private val appBuildConfig: AppInfo
) : StartAction {
    companion object {}

    /**
     * Priority 0 never passes the runner's launch-count check, so only the seven-day initial delay
     * makes this action due.
     */
    override val priority: Int = 0

    override val initialDelayMillis: Long
        get() = TimeUnit.DAYS.toMillis(7)

    override val repeatDelayMillis: Long
        get() = TimeUnit.SECONDS.toMillis(5)

    override fun run() {
        if (!isReviewEligible()) {
            return
        }
        requestReview()
    }

    private fun isReviewEligible(): Boolean {
        return appBuildConfig.isReleaseBuild()
                && EvbeRioApplication.instance.inForeground
    }

    private fun requestReview() {
        val app = EvbeRioApplication.instance
        // Without a current activity nothing is requested.
        val activity = app.currentActivity ?: return
        val manager = ReviewManagerFactory.create(activity)
        val reviewRequest: Task<ReviewInfo> = manager.requestReviewFlow()
        reviewRequest.addOnCompleteListener { task ->
            onReviewFlowComplete(manager, activity, task)
        }
    }

    private fun onReviewFlowComplete(manager: ReviewManager, activity: Activity, task: Task<*>) {
        if (task.isSuccessful) {
            // Launching needs the ReviewInfo from the successful task; a failure is only logged.
            manager.launchReviewFlow(activity, task.result as ReviewInfo)
        } else {
            // There was a problem, log the error.
            EvbeRioApplication.instance
                    .crashlytics
                    .log("showAppRaterDialog, unsuccessful, exception: " + task.exception)
        }
    }
}
