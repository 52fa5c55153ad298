/*
 * Drives a rejected-profile screen from the cached account and remote config flags, and exposes
 * the result as LiveData. The account's rejection string flows through updateRejectionState into
 * rejectionState. rejectionState, together with the loading and progress flags, feeds
 * recheckEnabled through the mediator sources registered in init. User actions set those flags and
 * start Rx requests on the account source or the profile service, and every request is added to
 * the shared CompositeDisposable. reviewRequested only ever goes from false to true, so once
 * onRecheckRequested runs, REJECTED no longer maps to RejectedWithCheck.
 */
package com.evberio.android.app.rejected

import accountdata.AccountDataSource
import errorhandling.ResponseHandler
import rxutils.applySchedulers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.services.ProfileService

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import r6.s_2

@Singleton
class AccountRejectionViewModel @Inject constructor(
    private val remoteConfig: RemoteConfig,
    private val profileService: ProfileService,
    private val compositeDisposable: CompositeDisposable,
    private val accountDataSource: AccountDataSource,
    private val responseHandler: ResponseHandler
) : ViewModel() {

    // Once a review was requested, rejection messages are no longer checked.
    private var reviewRequested = false

    private val rejectionState = MediatorLiveData<RejectionState>()
    /**
     * Starts true, so with progress false the recheck action becomes enabled as soon as a rejected
     * state arrives.
     */
    private val loading = MutableLiveData(true)
    private val progressVisible = MutableLiveData(false)
    private val recheckEnabled = MediatorLiveData<Boolean>()
    /**
     * True for Rejected, RejectedWithCheck and Recheck alike.
     */
    private val rejectionFlag = Transformations.map(rejectionState) { it != RejectionState.None }

    private val showDialog = MutableLiveData<Boolean>(false)

    private val reviewDialogVisible = MutableLiveData<Boolean>()

    init {
        // Each source passes its own fresh value and reads the other two as they stand; a null
        // rejection state gives a null flag, which keeps recheck disabled.
        recheckEnabled.addSource(loading) { updateRecheckEnabled(it, progressVisible.value, rejectionState.value?.let { s -> s != RejectionState.None }) }
        recheckEnabled.addSource(progressVisible) { updateRecheckEnabled(loading.value, it, rejectionState.value?.let { s -> s != RejectionState.None }) }
        // Here too the flag is derived from the new state, not read from rejectionFlag, whose
        // value follows rejectionState only while that mapping is observed.
        recheckEnabled.addSource(rejectionState) { updateRecheckEnabled(loading.value, progressVisible.value, it != RejectionState.None) }
        // Only the rejection string is used; a null account maps to null and so ends in None.
        rejectionState.addSource(accountDataSource.accountLiveData) { updateRejectionState(it?.rejectionState) }
    }

    private fun updateRejectionState(rejectionState: String?) {
        // Both flags are read on every update, so a config change only shows on the next account
        // emission or recheck request.
        val showRejectionUi = remoteConfig.isRejectedProfileShowBanner()
        val checkRejectionMessages =
            remoteConfig.isRejectedProfileCheckMessage() && !reviewRequested
        this.rejectionState.m(
            when {
                !showRejectionUi -> {
                    RejectionState.None
                }
                rejectionState == "REJECTED" && checkRejectionMessages -> {
                    RejectionState.RejectedWithCheck
                }
                rejectionState == "REJECTED" && !checkRejectionMessages -> {
                    RejectionState.Rejected
                }
                rejectionState == "RECHECK" -> {
                    RejectionState.Recheck
                }
                else -> {
                    RejectionState.None
                }
            }
        )
    }

    // Enabled only while rejected, with the loading flag set and no progress shown.
    private fun updateRecheckEnabled(
        loading: Boolean?,
        progressVisible: Boolean?,
        rejectionFlag: Boolean?
    ) {
        // A null progress value also disables, since only an explicit false passes.
        recheckEnabled.m(rejectionFlag == true && loading == true && progressVisible == false)
    }

    private fun setProgressVisible(visible: Boolean) {
        progressVisible.m(visible)
    }

    private fun onError(error: Throwable) {
        setProgressVisible(false)
        responseHandler.showError(error, R.string.snackbar_profile_update_failed)
    }

    /**
     * Hides progress, then records RECHECK on the cached account.
     */
    private fun onProfileRecheckSuccess() {
        setProgressVisible(false)
        postAccountStatus("RECHECK")
    }

    /**
     * The account object held by the LiveData is changed in place before being passed to
     * updateAccount; with no account loaded, nothing runs and null is returned.
     */
    private fun postAccountStatus(rejectionState: String): Disposable? {
        val account: PRAccount? = accountDataSource.accountLiveData.value
        account?.rejectionState = rejectionState
        return account?.let {
            accountDataSource
                .updateAccount(it)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy()
                .addTo(compositeDisposable)
        }
    }

    /**
     * Progress is shown before the refresh and hidden on both the success and the error callback.
     */
    private fun fetchAccountStatus() {
        setProgressVisible(true)

        accountDataSource.refreshAccount()
            .B(Schedulers.io())
            .v(AndroidSchedulers.mainThread())
            .subscribe(
                { setProgressVisible(false) },
                { setProgressVisible(false) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Both outcomes hide progress, and the subscription sits in the shared disposable, so
     * onCleared cancels it.
     */
    fun pollProfileAfterDelay() {
        s_2.t(120, TimeUnit.SECONDS)
            .n { accountDataSource.fetchProfile() }
            .G { it.rejectionState == null }
            .F(Schedulers.io())
            .x(AndroidSchedulers.mainThread())
            .subscribe({ setProgressVisible(false) }, { setProgressVisible(false) })
            .addTo(compositeDisposable)
    }

    /**
     * For example, while rejected, recheck stays disabled during the refresh because progress is
     * visible, and becomes enabled once it hides.
     */
    fun startRecheck() {
        loading.m(true)
        fetchAccountStatus()
    }

    fun getRejectionState(): LiveData<RejectionState> = rejectionState
    fun getLoadingLiveData(): LiveData<Boolean> = loading
    fun getProgressVisibleLiveData(): LiveData<Boolean> = progressVisible
    fun getShowDialogLiveData(): LiveData<Boolean> = showDialog
    fun getReviewDialogVisibleLiveData(): LiveData<Boolean> = reviewDialogVisible
    fun getRejectionFlagLiveData(): LiveData<Boolean> = rejectionFlag
    fun getRecheckEnabledLiveData(): LiveData<Boolean> = recheckEnabled
    /**
     * Before the first account emission the state is null, which also differs from None, so this
     * returns true then.
     */
    fun isRejected() = getRejectionState().value != RejectionState.None

    /**
     * A null value stays null and starts no refresh; only a switch from false to true starts one.
     */
    fun toggleLoading() {
        val loading = this.loading.value?.not()
        this.loading.m(loading)
        if (loading == true) {
            fetchAccountStatus()
        }
    }

    /**
     * Setting loading false disables recheck whatever the rejection state.
     */
    fun onReviewStarted() {
        reviewDialogVisible.m(remoteConfig.isRejectedProfileSupportChat())
        loading.m(false)
        fetchAccountStatus()
    }

    /**
     * Resets to null rather than false, so observers must treat null as hidden.
     */
    fun dismissDialog() {
        showDialog.m(null)
    }

    fun hideReviewDialog() {
        reviewDialogVisible.m(false)
    }

    fun onRecheckRequested() {
        showDialog.m(true)
        // Set before the recomputation below, so a REJECTED account now maps to Rejected.
        reviewRequested = true
        updateRejectionState(accountDataSource.accountLiveData.value?.rejectionState)
        loading.m(false)
    }

    fun onReviewAgainClicked() {
        // Progress stays visible until the service completes or fails.
        setProgressVisible(true)
        profileService
            .requestRejectedProfileRecheck()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::onError,
                onComplete = ::onProfileRecheckSuccess
            )
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        recheckEnabled.removeSource(this.loading)
        recheckEnabled.removeSource(rejectionState)
        recheckEnabled.removeSource(progressVisible)
        rejectionState.removeSource(accountDataSource.accountLiveData)
        // clear cancels pending requests but leaves the composite usable.
        compositeDisposable.clear()
        super.onCleared()
    }
}
