/*
 * Shows the stats interview screen when the user has a session and the app is in the foreground,
 * at most once while the stored shown flag stays set. run checks these conditions, loads the
 * profile on the io scheduler and delivers it on the main thread. On success showInterview checks
 * the conditions again and starts the screen with the profile. On failure the error is reported
 * and passed to the response handler.
 */
package startaction

import app.account.AccountDataSource
import android.content.Intent
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.interview.ui.StatsInterviewActivity
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.profile.stats.ProfileStatsRepositoryImpl
import response.ResponseHandler

@Suppress("MagicNumber")
class StatsInterviewStartAction @Inject constructor(
    private val preferences: EvbeRioPreferences,
    private val accountDataSource: AccountDataSource,
    private val profileService: ProfileService,
    private val responseHandler: ResponseHandler,
    private val application: EvbeRioApplication,
    private val crashlytics: CrashlyticsInterface
) : StartAction {

    companion object {
        private const val IS_STATS_INTERVIEW_SHOWN = "stats_interview_shown"
        const val KEY_STATS_INTERVIEW_PROFILE = "key_stats_interview_profile"
    }

    /**
     * Due from the second launch, and run ten seconds after posting.
     */
    override val priority: Int = 2
    override val repeatDelayMillis: Long = TimeUnit.SECONDS.toMillis(10)
    override var initialDelayMillis: Long = 0

    /**
     * Holds the profile request so it can be disposed once the screen is shown.
     */
    private val disposables = CompositeDisposable()

    override fun run() {
        val isInterviewAlreadyShown = EvbeRioPreferences.getBoolean(IS_STATS_INTERVIEW_SHOWN, false)
        if (shouldShowInterview(isInterviewAlreadyShown, EvbeRioApplication.instance.inForeground)) {
            val profile = ProfileStatsRepositoryImpl(profileService).fetchProfile()
            profile.applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ::onFailure,
                    onSuccess = ::onProfileLoaded
                ).addTo(disposables)
        }
    }

    private fun onFailure(it: Throwable) {
        reportFailure(it)
    }

    private fun onProfileLoaded(profileDom: ProfileDom) {
        showInterview(profileDom)
    }

    /**
     * True only when an account is loaded and has a session id; a null account counts as none.
     */
    private fun hasAccount() = accountDataSource.getAccount().value?.hasSessionId() == true

    private fun reportFailure(e: Throwable) {
        // Only PrException errors reach crashlytics, wrapped with the original as cause; every
        // error still goes to the response handler.
        if (e is ApiException.PrException) {
            crashlytics.logException(Throwable("StatsInterviewStartAction onFailure. Error: $e", e))
        }
        responseHandler.handleError(e, R.string.err_load_resource_failure)
    }

    private fun showInterview(profileDom: ProfileDom) {
        // Checked again because foreground state and account can change while the profile loads.
        if (application.inForeground && hasAccount()) {
            application.currentActivity?.let { activity ->
                if (activity.isFinishing)
                    // A finishing activity starts nothing and leaves the flag unset, so a later
                    // run can try again.
                    return@let
                val intent = Intent(activity, StatsInterviewActivity::class.java)
                intent.putExtra(KEY_STATS_INTERVIEW_PROFILE, profileDom)
                activity.startActivity(intent)
                // Once disposed, the container also disposes any subscription added to it later;
                // the stored flag then stops run from subscribing again.
                disposables.dispose()
                EvbeRioPreferences.putBoolean(IS_STATS_INTERVIEW_SHOWN, true)
            }
        }
    }

    fun shouldShowInterview(isInterviewAlreadyShown: Boolean, appInForeground: Boolean): Boolean =
        !isInterviewAlreadyShown && appInForeground && hasAccount()
}
