package startaction

import app.imageformat.AppInfo
import com.evberio.android.app.core.remote_config.RemoteConfig
import javax.inject.Inject
import app.account.db.AccountProvider

/**
 * StartActionRunner checks and posts actions in list order. Actions with equal delays therefore
 * run in this order.
 *
 * Not in this build, so left out of the list: ReviewStartAction (remote config
 * isShowPlayStoreInAppReview; needs the Play in-app review library), StatsInterviewStartAction
 * (isShowStatsInterview; needs StatsInterviewActivity) and NotificationChannelsStartAction (added
 * unconditionally; needs NotificationSettingsTracking, which names no events).
 */
class StartActionsFactoryImpl @Inject constructor(

    private val remoteConfig: RemoteConfig,
    private val appBuildConfig: AppInfo
) : StartActionsFactory {

    override fun createStartActions(accountProvider: AccountProvider): List<StartAction> {
        val startActions = mutableListOf<StartAction>()

        return startActions
    }
}
