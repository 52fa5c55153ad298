/*
 * Brings stored notification preferences in line with what the system currently reports, and sends
 * a tracking event each time a stored value flips. run first syncs the app-wide enabled flag and
 * the push sound flag, then checks four notification channels one after another. Each channel step
 * looks up the channel, maps its importance to on or off, and writes the preference only when it
 * differs. Nothing is written when a channel is missing or a stored value is null.
 */
package startaction

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import notificationtracking.NotificationSettingsTracking

@Suppress("MagicNumber")
class NotificationChannelsStartAction @Inject constructor(
    private val preferences: EvbeRioPreferences,
    private val notificationSettingsTracking: NotificationSettingsTracking
) : StartAction {

    /**
     * With the runner's launch-count check, priority 2 makes this action due from the second
     * registered launch onward.
     */
    override val priority: Int = 2
    /**
     * Zero seconds, so the runner posts run without delay once the action is due.
     */
    override val repeatDelayMillis: Long = TimeUnit.SECONDS.toMillis(0)
    /**
     * Zero turns off the runner's time-based path, which leaves launch count as the only trigger.
     */
    override var initialDelayMillis: Long = 0

    /**
     * The app-wide flags are synced before the per-channel ones; each step is independent, but an
     * exception in one step skips all the steps after it.
     */
    override fun run() {
        syncNotificationsEnabled()
        syncFootprintsChannel()
        syncElreNixChannel()
        syncMessagesChannel()
        syncVisitorsChannel()
    }

    private fun syncFootprintsChannel() {
        val context = EvbeRioApplication.instance
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel that was never created yields null here, and the whole step is skipped.
        val channel = notificationManager.getNotificationChannel("footprints")
        channel?.let {
            // NONE and MIN count as off, DEFAULT and HIGH as on; any other importance matches no
            // branch and leaves the preference as it is.
            when (it.importance) {
                NotificationManager.IMPORTANCE_NONE, NotificationManager.IMPORTANCE_MIN -> {
                    // A null stored value is left untouched; only a true-to-false change is
                    // written and tracked, so repeated runs send no duplicate events.
                    preferences.isFootprintNotificationEnabled?.let { b ->
                        if (b) {
                            preferences.setFootprintNotificationEnabled(false)
                            notificationSettingsTracking.trackFootprintsDisabled()
                        }
                    }
                }
                NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_HIGH -> {
                    // Mirror case: a stored false becomes true, with one enabled event.
                    preferences.isFootprintNotificationEnabled?.let { b ->
                        if (!b) {
                            preferences.setFootprintNotificationEnabled(true)
                            notificationSettingsTracking.trackFootprintsEnabled()
                        }
                    }
                }
            }
        }
    }

    /**
     * Syncs two app-wide values: whether notifications are allowed at all, and the push sound flag
     * derived from the overall importance.
     */
    private fun syncNotificationsEnabled() {
        val areNotificationsEnabled =
            NotificationManagerCompat.from(EvbeRioApplication.instance).areNotificationsEnabled()

        // This flag is kept in the static preferences rather than the injected instance; it is
        // written and tracked only on disagreement, e.g. system false and stored true gives one
        // disabled event.
        if (areNotificationsEnabled != EvbeRioPreferences.isPushNotificationsEnabled()) {
            EvbeRioPreferences.setPushNotificationsEnabled(areNotificationsEnabled)
            if (areNotificationsEnabled) {
                notificationSettingsTracking.trackPushEnabled()
            } else {
                notificationSettingsTracking.trackPushDisabled()
            }
        }

        val notificationState = NotificationManagerCompat.from(EvbeRioApplication.instance).getImportance()
        // Only an importance of exactly 2 switches the sound preference off; every other value is
        // treated as sound on, and a null sound preference is never written.
        if (notificationState == 2) {
            preferences.isPushSoundNotificationEnabled?.let { b ->
                if (b) {
                    preferences.setPushSoundNotificationEnabled(false)
                    notificationSettingsTracking.trackPushSoundDisabled()
                }
            }
        } else {
            preferences.isPushSoundNotificationEnabled?.let { b ->
                if (!b) {
                    preferences.setPushSoundNotificationEnabled(true)
                    notificationSettingsTracking.trackPushSoundEnabled()
                }
            }
        }
    }

    /**
     * Same mapping as the footprints step, applied to the picture_likes channel and the likes
     * preference and events.
     */
    private fun syncElreNixChannel() {
        val context = EvbeRioApplication.instance
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel("picture_likes")
        channel?.let {
            when (it.importance) {
                NotificationManager.IMPORTANCE_NONE, NotificationManager.IMPORTANCE_MIN -> {
                    preferences.isLikesNotificationEnabled?.let { b ->
                        if (b) {
                            preferences.setLikesNotificationEnabled(false)
                            notificationSettingsTracking.trackElreNixDisabled()
                        }
                    }
                }
                NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_HIGH -> {
                    preferences.isLikesNotificationEnabled?.let { b ->
                        if (!b) {
                            preferences.setLikesNotificationEnabled(true)
                            notificationSettingsTracking.trackElreNixEnabled()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same mapping for the messages channel; the current value is read from isNotificationEnabled
     * and changes go through setMessagesNotificationEnabled.
     */
    private fun syncMessagesChannel() {
        val context = EvbeRioApplication.instance
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel("messages")
        channel?.let {
            when (it.importance) {
                NotificationManager.IMPORTANCE_NONE, NotificationManager.IMPORTANCE_MIN -> {
                    preferences.isNotificationEnabled?.let { b ->
                        if (b) {
                            preferences.setMessagesNotificationEnabled(false)
                            notificationSettingsTracking.trackMessagesDisabled()
                        }
                    }
                }
                NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_HIGH -> {
                    preferences.isNotificationEnabled?.let { b ->
                        if (!b) {
                            preferences.setMessagesNotificationEnabled(true)
                            notificationSettingsTracking.trackMessagesEnabled()
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the other channels, the visitors preference is a plain Boolean, so it is always
     * compared and can change on any run.
     */
    private fun syncVisitorsChannel() {
        val context = EvbeRioApplication.instance
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel("visitors")
        channel?.let {
            when (it.importance) {
                NotificationManager.IMPORTANCE_NONE, NotificationManager.IMPORTANCE_MIN -> {
                    if (preferences.isVisitorsNotificationEnabled) {
                        preferences.setVisitorsNotificationEnabled(false)
                        notificationSettingsTracking.trackVisitorsDisabled()
                    }
                }
                NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_HIGH -> {
                    if (!preferences.isVisitorsNotificationEnabled) {
                        preferences.setVisitorsNotificationEnabled(true)
                        notificationSettingsTracking.trackVisitorsEnabled()
                    }
                }
            }
        }
    }
}
