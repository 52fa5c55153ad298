/*
 * Backs the deactivated-profile screen with two actions: reactivating the account and logging out.
 * Each action exposes its outcome as read-only LiveData. Reactivation sends an update request with
 * active = true and then clears the stored account, while logout delegates to logoutManager. Both
 * do their work on the io scheduler and deliver results on the main thread, where errors are
 * turned into Resource.Error by errorConverter.
 */
package com.evberio.android.app.authentication.deactivated

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.models.UpdateAccountRequest
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.network.api.ErrorConverter
import com.evberio.android.app.network.api.services.AccountService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import logout.LogoutManager
import rxutils.applySchedulers
import schedulers.SchedulerProvider
import tracking.ExitInterviewTracker

/**
 * Each action records tracking first, then sets its result to Idle and runs the request.
 * Subscriptions are added to compositeDisposable, which onCleared disposes.
 */
class ProfileDeactivatedViewModel @Inject constructor(
    private val logoutManager: LogoutManager,
    private val accountService: AccountService,
    private val garvaRiaTracker: ExitInterviewTracker,
    private val errorConverter: ErrorConverter,
    private val compositeDisposable: CompositeDisposable,
    private val accountDataSource: AccountDataSource
) : ViewModel() {

    /**
     * Written only inside this class. Callers see it as LiveData through getActivateProfileResult,
     * and logoutResult likewise through getLogoutResult.
     */
    private val activateProfileResult = MutableLiveData<Resource<Unit>>()
    private val logoutResult = MutableLiveData<Resource<Unit>>()

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any request still in flight, so no result reaches a cleared view
        // model.
        compositeDisposable.dispose()
    }

    fun activateProfile() {
        // Tracking runs before the request, so a reactivation is recorded even when the update
        // later fails.
        garvaRiaTracker.trackReactivation()
        activateProfileResult.p(Resource.Idle)
        // The update is chained into clearAccount, so Success is set only after both complete. A
        // failure in either step goes to onError, and a failed update never clears the account.
        accountService.updateAccount(
            UpdateAccountRequest(active = true), null
        ).flatMapCompletable {
            accountDataSource.clearAccount()
        }.applySchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    activateProfileResult.p(Resource.Error(error = errorConverter.convert(it)))
                },
                onComplete = {
                    activateProfileResult.p(Resource.Success())
                }
            ).addTo(compositeDisposable)
    }

    fun getActivateProfileResult(): LiveData<Resource<Unit>> {
        return activateProfileResult
    }

    fun getLogoutResult(): LiveData<Resource<Unit>> {
        return logoutResult
    }

    fun logoutUser() {
        // Like reactivation, the logout is tracked before logoutManager runs, whether or not it
        // succeeds.
        garvaRiaTracker.trackLogout()
        logoutResult.p(Resource.Idle)
        // Errors are converted and set exactly as in activateProfile.
        logoutManager.logout()
            .applySchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    logoutResult.p(Resource.Error(error = errorConverter.convert(it)))
                },
                onComplete = {
                    logoutResult.p(Resource.Success())
                }
            ).addTo(compositeDisposable)
    }

}
