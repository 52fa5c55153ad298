/*
 * Turns the stored account's rejectionState string and remote-config flags into a RejectionState
 * for the UI, and exposes the flags a rejection screen observes. resultMediator recomputes a
 * single flag whenever loading, recheck or state changes. Recheck, refresh, review-again and
 * polling calls run Rx requests whose progress is tracked through recheckData via setLoadingState.
 * A successful review-again writes "RECHECK" back into the local account. All subscriptions go
 * into the injected CompositeDisposable, which onCleared clears along with the mediator sources.
 */
package com.evberio.android.app.profile.rejected.ui

import app.account.AccountDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.profile.data.ProfileService
import app.util.extensions.applyCompletableSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import response.ResponseHandler

@Singleton
class AccountRejectionViewModel @Inject constructor(
    private val remoteConfig: RemoteConfig,
    private val profileService: ProfileService,
    private val compositeDisposable: CompositeDisposable,
    private val accountDataSource: AccountDataSource,
    private val responseHandler: ResponseHandler
) : ViewModel() {

    /**
     * Set by onMessageRead and never reset. Once set, "REJECTED" maps to ReviewAgain instead of
     * ReadMessage.
     */
    private var recheckRequested = false

    private val _stateData = MediatorLiveData<RejectionState>()
    private val _loadingData = MutableLiveData(true)
    private val _recheckData = MutableLiveData(false)
    private val _resultMediator = MediatorLiveData<Boolean>()
    private val _pendingData = MutableLiveData(false)
    private val _reviewAgainData = MutableLiveData<Boolean>()

    val stateData: LiveData<RejectionState> get() = _stateData
    val loadingData: LiveData<Boolean> get() = _loadingData
    val recheckData: LiveData<Boolean> get() = _recheckData
    val pendingData: LiveData<Boolean> get() = _pendingData
    val reviewAgainData: LiveData<Boolean> get() = _reviewAgainData
    val resultMediator: LiveData<Boolean> get() = _resultMediator

    val mappedState: LiveData<Boolean> = _stateData.map {
        it != RejectionState.Unspecified
    }

    init {
        // Each source passes its fresh value and reads the other two from their current values, so
        // the result always uses the latest of all three.
        _resultMediator.addSource(loadingData) { loading ->
            updateResultFlag(loading, recheckData.value, mappedState.value)
        }
        _resultMediator.addSource(recheckData) { check ->
            updateResultFlag(loadingData.value, check, mappedState.value)
        }
        _resultMediator.addSource(stateData) { state ->
            updateResultFlag(loadingData.value, recheckData.value, state != RejectionState.Unspecified)
        }
        _stateData.addSource(accountDataSource.account) { account ->
            updateState(account?.rejectionState)
        }
    }

    // true only when the state is set, loadingData is true and recheckData is false
    private fun updateResultFlag(loading: Boolean?, check: Boolean?, band: Boolean?) {
        // Example: loading true, check false and state ReadMessage give true. While a refresh runs
        // check is true, so the result is false. A null check also gives false, because it must
        // equal false exactly.
        val result = band == true && loading == true && check == false
        // postValue delivers on the main thread later, and several posts before delivery keep only
        // the last one.
        _resultMediator.postValue(result)
    }

    private fun setLoadingState(loading: Boolean) {
        // This writes recheckData, not loadingData. It is true only while a refresh or recheck
        // request is in flight.
        _recheckData.postValue(loading)
    }

    private fun submitStatus(status: String): Disposable? {
        // Only a PRAccount is changed; otherwise nothing is saved and null is returned. The
        // account object is mutated in place before being persisted.
        return (accountDataSource.account.value as? PRAccount)?.let { acc ->
            acc.rejectionState = status
            accountDataSource.updateAccount(acc)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy()
                .addTo(compositeDisposable)
        }
    }

    fun pollProfileResponse() {
        // The first fetch comes after 120 s and then one every 120 s. takeUntil delivers the first
        // profile whose rejectionState is null and then stops. An error ends polling.
        Observable.interval(120L, TimeUnit.SECONDS)
            .flatMapSingle { accountDataSource.fetchProfile() }
            .takeUntil { it.rejectionState == null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setLoadingState(false) }, { setLoadingState(false) })
            .addTo(compositeDisposable)
    }

    fun onRecheckClicked() {
        // Setting loading true lets resultMediator turn true once the refresh ends with recheck
        // false.
        _loadingData.postValue(true)
        refreshStatus()
    }

    private fun refreshStatus() {
        setLoadingState(true)
        accountDataSource.refreshAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setLoadingState(false) }, { setLoadingState(false) })
            .addTo(compositeDisposable)
    }

    private fun onError(throwable: Throwable) {
        setLoadingState(false)
        responseHandler.handleError(throwable, R.string.rejected_profile_error)
    }

    private fun onProfileRecheckSuccess() {
        setLoadingState(false)
        submitStatus("RECHECK")
    }

    private fun updateState(rawState: String?) {
        val supportNeeded = remoteConfig.isRejectedProfileShowBanner()
        val needsMessage = remoteConfig.isRejectedProfileCheckMessage() && !recheckRequested
        // With the banner flag on, the check-message flag on and recheckRequested false,
        // "REJECTED" gives ReadMessage. After onMessageRead it gives ReviewAgain. "RECHECK" gives
        // SupportNeeded. A null or any other string gives Unspecified. With the banner flag off,
        // the result is always Unspecified.
        val state = when {
            !supportNeeded -> RejectionState.Unspecified
            rawState == "REJECTED" && needsMessage -> RejectionState.ReadMessage
            rawState == "REJECTED" && !needsMessage -> RejectionState.ReviewAgain
            rawState == "RECHECK" -> RejectionState.SupportNeeded
            else -> RejectionState.Unspecified
        }
        _stateData.postValue(state)
    }

    /**
     * Before the account first emits, the state is null, and null counts as rejected here because
     * it is not Unspecified.
     */
    fun isRejected(): Boolean = stateData.value != RejectionState.Unspecified

    fun toggleLoading() {
        // Null stays null and starts no refresh. true becomes false with no refresh, and only
        // false to true refreshes. Because postValue is asynchronous, a quick second call can read
        // the old value.
        val newLoading = _loadingData.value?.not()
        _loadingData.postValue(newLoading)
        if (newLoading == true) refreshStatus()
    }

    fun refreshRemoteFlag() {
        val band = remoteConfig.isRejectedProfileSupportChat()
        _reviewAgainData.postValue(band)
        _loadingData.postValue(false)
        refreshStatus()
    }

    fun clearPending() {
        // Posts null rather than false, so observers must handle null.
        _pendingData.postValue(null)
    }

    fun clearReviewAgain() {
        _reviewAgainData.postValue(false)
    }

    fun onMessageRead() {
        _pendingData.postValue(true)
        recheckRequested = true
        val acc = accountDataSource.account.value as? PRAccount
        // Recomputes the state at once from the cached account, so a "REJECTED" account switches
        // from ReadMessage to ReviewAgain without waiting for a new emission.
        updateState(acc?.rejectionState)
        _loadingData.postValue(false)
    }

    fun onReviewAgainClicked() {
        setLoadingState(true)
        // On success the local status becomes "RECHECK", which updateState maps to SupportNeeded.
        // On failure the error is shown with rejected_profile_error.
        profileService.requestRejectedProfileRecheck()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = ::onError, onComplete = ::onProfileRecheckSuccess)
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        _resultMediator.removeSource(_loadingData)
        _resultMediator.removeSource(_stateData)
        _resultMediator.removeSource(recheckData)
        _stateData.removeSource(accountDataSource.account)
        // clear() disposes the current subscriptions but leaves the CompositeDisposable able to
        // accept new ones.
        compositeDisposable.clear()
        super.onCleared()
    }
}
