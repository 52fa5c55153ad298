/*
 * Builds the ordered list of start actions; the review and stats interview actions are included
 * only when remote config enables them.
 */
package startaction

import app.imageformat.AppInfo
import com.evberio.android.app.core.remote_config.RemoteConfig
import javax.inject.Inject
import app.account.db.AccountProvider

class StartActionsFactoryImpl @Inject constructor(

    private val remoteConfig: RemoteConfig,
    private val appBuildConfig: AppInfo
) : StartActionsFactory {

    /**
     * Field-injected after construction, so createStartActions must only run after injection is
     * done.
     */
    @Inject
    lateinit var checkNotificationsForTrackingStartAction: NotificationChannelsStartAction

    @Inject
    lateinit var statsInterviewStartAction: StatsInterviewStartAction

    override fun createStartActions(accountProvider: AccountProvider): List<StartAction> {
        val startActions = mutableListOf<StartAction>()

        if (remoteConfig.isShowPlayStoreInAppReview()) {
            startActions.add(ReviewStartAction(appBuildConfig))
        }

        if (remoteConfig.isShowStatsInterview()) {
            startActions.add(statsInterviewStartAction)
        }

        // The notification action is always added, and always last.
        startActions.add(checkNotificationsForTrackingStartAction)

        return startActions
    }
}
