/*
 * Holds the state for the more menu screen. It exposes account, profile, location,
 * rejected-picture and logout state as LiveData, and it forwards each menu click to
 * MoreMenuTracker. onlineStatus, accountVerified and hasPlus are mapped from accountLiveData, so
 * they follow each account emission. Most flags ask remote config again on every access, but
 * plusEnabled is read only once, at construction. Construction starts three loads. Each Rx chain
 * built here is added to one CompositeDisposable, and onCleared disposes it.
 */
package com.evberio.android.app.moreMenu

import account.AccountProvider
import album.AlbumDataSource
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.evberio.android.app.R
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.model.UserLocationDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.ErrorConverter
import com.evberio.android.app.utils.AppBuildConfig
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import logout.LogoutManager
import response.ResponseHandler
import rx.applyResultSchedulers
import rx.applySchedulers
import rx.applyStreamSchedulers
import tracking.MoreMenuTracker

class MoreMenuViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val albumDataSource: AlbumDataSource,
    private val accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    private val userLocationDataSource: UserLocationDataSource,
    private val crashlytics: CrashReporter,
    private val remoteConfig: RemoteConfig,
    private val appBuildConfig: AppBuildConfig,
    private val moreMenuTracker: MoreMenuTracker,
    private val logoutManager: LogoutManager,
    private val errorConverter: ErrorConverter
) : ViewModel() {

    /**
     * onCleared disposes this. In RxJava, anything added to a CompositeDisposable after it has
     * been disposed is disposed at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * This starts with no value, so observers of hasRejectedPictures get nothing until
     * fetchRejectedPictures delivers one. Only that method touches this field.
     */
    private val rejectedPictures: MutableLiveData<Boolean> = MutableLiveData()

    val hasRejectedPictures: LiveData<Boolean>
        get() = rejectedPictures

    /**
     * account and profile come straight from the data source. The mappings below each call
     * accountLiveData() again rather than using this field.
     */
    val account: LiveData<PRAccount?> = accountDataSource.accountLiveData()

    val profile: LiveData<ProfileDom?> = accountDataSource.profileLiveData()

    private val userLocationData: MutableLiveData<UserLocation> = MutableLiveData()

    val userLocation: LiveData<UserLocation>
        get() = userLocationData

    /**
     * A null account maps to a null status. LiveData map only runs while the result has an active
     * observer.
     */
    val onlineStatus: LiveData<OnlineStatus?> = accountDataSource.accountLiveData().map { account ->
        account?.onlineStatus()
    }

    /**
     * A null account maps to false here, just as it does for hasPlus.
     */
    val accountVerified: LiveData<Boolean> = accountDataSource.accountLiveData().map { account ->
        account != null && !account.isUnverified()
    }

    val hasPlus: LiveData<Boolean> = accountDataSource.accountLiveData().map { account ->
        account != null && account.hasPlus()
    }

    /**
     * This is read once, when the view model is built. The getter flags below ask remote config
     * again on every access instead.
     */
    val plusEnabled = remoteConfig.isPlusEnabled()

    val deviceId: String
        get() = remoteConfig.deviceId()

    val isOnlineStatusVisible: Boolean
        get() = remoteConfig.isOnlineStatusVisible()

    val isSecondaryFeatureEnabled: Boolean
        get() = remoteConfig.isSecondaryFeatureEnabled()

    /**
     * The initial value comes from isLocationEnabled at construction. loadUserLocation reads that
     * setting again in its first lambda.
     */
    val locationEnabledState: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(userLocationDataSource.isLocationEnabled())

    private val logoutResult: MutableLiveData<Resource<Unit>> = MutableLiveData()

    val logoutState: LiveData<Resource<Unit>>
        get() = logoutResult

    val isBuildDebug: Boolean
        get() = appBuildConfig.isDebug()

    val isPlusPromoEnabled: Boolean
        get() = remoteConfig.isPlusPromoEnabled()

    /**
     * The three loads start when the view model is created, so the screen gets data without asking
     * for it. loadUserLocation is also public, so the screen can run it again.
     */
    init {
        fetchRejectedPictures()
        loadUserLocation()
        fetchVerificationStatus()
    }

    private fun setOnlineStatus(onlineStatus: OnlineStatus) {
        accountProvider.setOnlineStatus(onlineStatus)
    }

    private fun trackLogoutClicked() {
        moreMenuTracker.trackLogoutClicked()
    }

    private fun trackOnlineStatus(onlineStatus: OnlineStatus) {
        when (onlineStatus) {
            OnlineStatus.ONLINE -> moreMenuTracker.trackOnlineSelected()
            OnlineStatus.INVISIBLE -> moreMenuTracker.trackInvisibleSelected()
            OnlineStatus.SEX -> moreMenuTracker.trackSexSelected()
            OnlineStatus.DATE -> moreMenuTracker.trackDateSelected()
            OnlineStatus.OFFLINE -> moreMenuTracker.trackOfflineSelected()
        }
    }

    /**
     * A request goes out only when a current account exists and is not unverified. If there is no
     * account, or the account is unverified, nothing is fetched.
     */
    private fun fetchVerificationStatus() {
        accountProvider.currentAccount()?.takeIf { !it.isUnverified() }?.apply {
            accountDataSource.fetchAccount()
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .x()
                .addTo(disposables)
        }
    }

    private fun fetchRejectedPictures() {
        albumDataSource.hasRejectedPictures()
            .applyStreamSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .C({
                rejectedPictures.p(it)
            }, {
                // Only PrException errors reach the crash reporter. Each one is wrapped in a new
                // Throwable that keeps the original as its cause. Every error, of any type, still
                // goes to the response handler with the album error string.
                if (it is ApiException.PrException) {
                    crashlytics.logException(Throwable("fetchRejectedPictures failed:", it))
                }
                responseHandler.handleError(it, R.string.getPicuteAlbumRequest_server_error_message)
            })
            .addTo(disposables)
    }

    /**
     * The error lambda is empty. A failed load therefore leaves userLocationData and
     * locationEnabledState untouched.
     */
    fun loadUserLocation() {
        userLocationDataSource.fetchUserLocation()
            .applyResultSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .A({
                userLocationData.p(it)
                // The enabled flag is read again from the data source here, not taken from the
                // location. It therefore reflects the setting at the moment the load returned.
                locationEnabledState.p(userLocationDataSource.isLocationEnabled())
            }, {/* Intentionally empty. */ })
            .addTo(disposables)
    }

    /**
     * Each attempt first hands Resource.Idle to logoutResult and then tracks the click. Only after
     * that does it call the logout manager.
     */
    fun logout() {
        logoutResult.p(Resource.Idle)
        trackLogoutClicked()
        // If the chain fails, the error is converted into an error code, with the album error
        // string as the fallback, and wrapped in Resource.Error. If it completes, logoutResult
        // receives Success().
        logoutManager.logout()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    logoutResult.p(Resource.Error(errorCode = errorConverter.convert(it, R.string.getPicuteAlbumRequest_server_error_message)))
                },
                onComplete = {
                    logoutResult.p(Resource.Success())
                }
            )
            .addTo(disposables)
    }

    fun onProfileClicked() {
        moreMenuTracker.trackProfileClicked()
    }

    fun onSettingsClicked() {
        moreMenuTracker.trackSettingsClicked()
    }

    fun onHelpClicked() {
        moreMenuTracker.trackHelpClicked()
    }

    fun onFeedbackClicked() {
        moreMenuTracker.trackFeedbackClicked()
    }

    fun onVisitorsClicked() {
        moreMenuTracker.trackVisitorsClicked()
    }

    fun onFootprintsClicked() {
        moreMenuTracker.trackFootprintsClicked()
    }

    fun onSavedSearchesClicked() {
        moreMenuTracker.trackSavedSearchesClicked()
    }

    fun onTravelClicked() {
        moreMenuTracker.trackTravelClicked()
    }

    fun onBlockedUsersClicked() {
        moreMenuTracker.trackBlockedUsersClicked()
    }

    fun onPrivacyClicked() {
        moreMenuTracker.trackPrivacyClicked()
    }

    fun onPlusClicked() {
        moreMenuTracker.trackPlusClicked()
    }

    fun onShopClicked() {
        moreMenuTracker.trackShopClicked()
    }

    fun onInviteClicked() {
        moreMenuTracker.trackInviteClicked()
    }

    fun onAboutClicked() {
        moreMenuTracker.trackAboutClicked()
    }

    fun onLocationClicked() {
        moreMenuTracker.trackLocationClicked()
    }

    fun onNotificationsClicked() {
        moreMenuTracker.trackNotificationsClicked()
    }

    fun onVerificationClicked() {
        moreMenuTracker.trackVerificationClicked()
    }

    /**
     * Nothing happens while account has no value. Otherwise the method always passes true,
     * together with the current account.
     */
    fun toggleLocation() {
        account.value?.let {
            accountDataSource.setLocationSharing(true, it)
        }
    }

    fun changeOnlineStatus(onlineStatus: OnlineStatus) {
        // The choice is tracked before the account check, so it is recorded even when no account
        // exists or the request fails. For example, choosing INVISIBLE always fires
        // trackInvisibleSelected.
        trackOnlineStatus(onlineStatus)
        account.value?.apply {
            // In this chain, the first lambda updates the account provider's status. The second
            // lambda reports connectionsOnlineStatusFailed through the response handler.
            accountDataSource.updateOnlineStatus(onlineStatus, this)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .z({
                    setOnlineStatus(onlineStatus)
                }, {
                    responseHandler.handleError(it, R.string.connectionsOnlineStatusFailed)
                })
                .addTo(disposables)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any load, logout or status update still pending. After that, none of
        // their lambdas write to this view model's LiveData.
        disposables.dispose()
    }

}
