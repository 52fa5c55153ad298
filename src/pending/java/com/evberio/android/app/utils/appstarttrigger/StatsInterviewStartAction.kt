/*
 * Opens the stats interview screen once, for a logged-in user with a paid account who has not seen
 * it yet. trigger checks those conditions, then fetches the profile on an IO thread and delivers
 * the result on the main thread. startInterview checks login and payment again, launches the
 * interview from the current activity with the profile attached, then disposes pending work and
 * stores the shown flag. Failures go to reportFailure.
 */
package com.evberio.android.app.utils.appstarttrigger

import android.content.Intent
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.profile.interview.ui.StatsInterviewActivity
import com.evberio.android.app.utils.CrashReporter
import d3.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import B3.applySchedulers
import k4.SchedulerProvider
import o3.ProfileRequest
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StatsInterviewStartAction @Inject constructor(
    private val preferences: EvbeRioPreferences,
    private val accountDataSource: AccountDataSource,
    private val profileService: ProfileService,
    private val responseHandler: ResponseHandler,
    private val application: EvbeRioApplication,
    private val crashlyticsInterface: CrashReporter,
) : AppStartTrigger {

    /**
     * Never reassigned, so getDelayMillis always returns 0.
     */
    private var delayMillis: Long = 0L
    private val priority: Int = 2
    /**
     * Ten seconds, which is 10000 ms.
     */
    private val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(10)
    private val disposables = CompositeDisposable()

    companion object

    /**
     * All three must hold. For example, not shown, logged in and paid gives true. Once
     * startInterview stores the flag, this returns false from then on.
     */
    fun shouldShow(interviewShown: Boolean, userLoggedIn: Boolean): Boolean {
        return !interviewShown && userLoggedIn && hasPaidAccount()
    }

    override fun trigger() {
        if (shouldShow(
                interviewShown = preferences.getBoolean("stats_interview_shown", false),
                userLoggedIn = EvbeRioApplication.getInstance().isUserLoggedIn
                )) {
            ProfileRequest(profileService).create()
                .applySchedulers(
                    observeOn = SchedulerProvider.mainThread(),
                    subscribeOn = Schedulers.io()
                )
                .subscribeBy(
                    onError = this::reportFailure,
                    onSuccess = this::startInterview
                )
                .addTo(disposables)
        }
    }

    override fun getDelayMillis(): Long = delayMillis

    override fun getPriority(): Int = priority

    override fun getTimeoutMillis(): Long = timeoutMillis

    private fun reportFailure(e: Throwable) {
        // Report API errors to the crash reporter.
        if (e is ApiException.PrException) {
            crashlyticsInterface.logException(
                Throwable(
                    "StatsInterviewStartAction onFailure",
                    e
                )
            )
        }
        // Every error reaches the response handler with the generic message, not only the
        // PrException cases logged above.
        responseHandler.handleError(e, R.string.error_something_went_wrong)
    }

    private fun startInterview(
        profileDom: ProfileDom
    ) {
        // Checked again because the user may log out or the account may change while the request
        // is running.
        if (application.isUserLoggedIn && hasPaidAccount()) {
            val currentActivity = application.currentActivity

            // With no current activity nothing is launched and the flag stays unset, so a later
            // trigger tries again.
            if (currentActivity != null) {
                // A finishing activity also leaves the flag unset.
                if (currentActivity.isFinishing) {
                    return
                }

                val intent = Intent(currentActivity, StatsInterviewActivity::class.java)
                intent.putExtra("key_stats_interview_profile", profileDom)
                currentActivity.startActivity(intent)

                // No further attempts to open the Stats Interview
                disposables.dispose()
                preferences.putBoolean(
                    "stats_interview_shown", true
                )
            }
        }
    }

    /**
     * A null account counts as unpaid, because the null-safe call makes the comparison false.
     */
    private fun hasPaidAccount(): Boolean {
        // The account may be null
        return accountDataSource.accountLiveData.value?.isPaid() == true
    }
}
