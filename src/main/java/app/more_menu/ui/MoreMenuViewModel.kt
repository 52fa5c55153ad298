/*
 * Backs the more menu screen by exposing account, profile, location, online-status and logout
 * state as LiveData, and by forwarding user actions to data sources and the analytics tracker.
 * Construction starts three Rx loads: the album check, location updates and a conditional account
 * refresh. Each load is scheduled with Schedulers.io() and AndroidSchedulers.mainThread(), and its
 * callbacks write LiveData with setValue. The online status and the unverified and flagged flags
 * are not stored; they are mapped from the account LiveData. Every subscription goes into one
 * CompositeDisposable, which is cleared in onCleared so that no callback runs after the ViewModel
 * is gone.
 */
package app.more_menu.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import app.core.ui.ApiResult
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.network.ErrorMessageMapper
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.location.data.model.UserLocation
import location.UserLocationDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.profile.data.model.ProfileDom
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import app.util.extensions.applyObservableSchedulers
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.analytics.moremenu.MoreMenuAnalytics
import app.imageformat.AppInfo
import app.logout.RouteController
import response.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Dependencies are constructor-injected. Each remote config getter below queries remoteConfig
 * again on every access, except the support-chat flag, which is read once at construction.
 */
@Suppress("TooManyFunctions")
class MoreMenuViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val albumDataSource: AlbumDataSource,
    private val accountProvider: AccountProvider,
    private val responseHandler: ResponseHandler,
    private val userLocationDataSource: UserLocationDataSource,
    private val crashlytics: CrashlyticsInterface,
    private val remoteConfig: RemoteConfig,
    private val appBuildConfig: AppInfo,
    private val moreMenuTracker: MoreMenuAnalytics,
    private val logoutManager: RouteController,
    private val errorConverter: ErrorMessageMapper
) : ViewModel() {
    /**
     * Collects every Rx subscription started here so that onCleared can dispose of them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set from the album source's emissions, so it holds no value until the first emission
     * arrives.
     */
    private val hasRejectedPictures = MutableLiveData<Boolean>()
    private val accountLive = accountDataSource.getAccountLiveData()
    private val profileLive = accountDataSource.getProfileLiveData()
    private val userLocationLive = MutableLiveData<UserLocation>()
    /**
     * Each map derives its value from the latest account. A null account gives a null status here
     * and false for the two Boolean flags below. A mapped LiveData only computes while it has an
     * active observer.
     */
    private val onlineStatusLive = accountDataSource.getAccountLiveData().map { getOnlineStatusOf(it) }
    private val unverifiedLive = accountDataSource.getAccountLiveData().map { isUnverifiedAccount(it) }
    private val flaggedLive = accountDataSource.getAccountLiveData().map { isFlaggedAccount(it) }
    /**
     * Read once when the ViewModel is built, so a later remote config change only shows up in a
     * new instance.
     */
    private val remoteFeatureEnabled = remoteConfig.isRejectedProfileSupportChat()
    /**
     * Seeded synchronously with the current setting so the UI has a value before any location
     * update arrives; loadUserLocation refreshes it on every update.
     */
    private val locationEnabledLive = MutableLiveData(userLocationDataSource.isLocationEnabled())
    private val uiStateLive = MutableLiveData<ApiResult<Unit>>()

    val rejectedLive: LiveData<Boolean> get() = hasRejectedPictures
    val accountLiveData: LiveData<PRAccount> get() = accountLive
    val profileLiveData: LiveData<ProfileDom> get() = profileLive
    val userLocationLiveData: LiveData<UserLocation> get() = userLocationLive
    val onlineStatusLiveData: LiveData<OnlineStatus?> get() = onlineStatusLive
    val unverifiedLiveData: LiveData<Boolean> get() = unverifiedLive
    val flaggedLiveData: LiveData<Boolean> get() = flaggedLive
    /**
     * Exposed as MutableLiveData, so callers can also write the enabled flag directly.
     */
    val locationEnabledLiveData: MutableLiveData<Boolean> get() = locationEnabledLive
    val uiStateLiveData: LiveData<ApiResult<Unit>> get() = uiStateLive
    val isRemoteFeatureEnabled: Boolean get() = remoteFeatureEnabled
    val remoteConfigText: String get() = remoteConfig.getVerifiedUrlLink()
    val isRateTheAppEnabled: Boolean get() = remoteConfig.isRateTheApp()
    val isBecomeBetaTesterEnabled: Boolean get() = remoteConfig.isBecomeBetaTester()
    val isShowGroupsOnSideMenuEnabled: Boolean get() = remoteConfig.isShowGroupsOnSideMenu()
    val isDebugBuild: Boolean get() = appBuildConfig.isDebug()

    /**
     * These loads start as soon as the ViewModel is created, before any observer attaches.
     * LiveData keeps the last value, so an observer that attaches later still receives it.
     */
    init {
        fetchRejectedPictures()
        loadUserLocation()
        fetchAccountData()
    }

    /**
     * Returns true only for a non-null account whose isPlusUser() is true; a null account and a
     * non-Plus account both give false.
     */
    private fun isFlaggedAccount(account: PRAccount?): Boolean {
        return account != null &&
            account.isPlusUser()
    }

    private fun getOnlineStatusOf(account: PRAccount?): OnlineStatus? {
        return account?.getOnlineStatus()
    }

    /**
     * Returns true only when an account exists and its email is not verified, so a missing account
     * counts as false.
     */
    private fun isUnverifiedAccount(account: PRAccount?): Boolean {
        return account != null &&
            !account.isEmailVerified()
    }

    /**
     * Called only after the server call succeeds, so the local copy is updated to the status that
     * was sent.
     */
    private fun saveOnlineStatus(status: OnlineStatus) {
        accountProvider.updateOnlineStatus(status)
    }

    /**
     * Sends the log-out tap event; logout() calls it.
     */
    private fun trackMoreMenuOpened() {
        moreMenuTracker.trackLogOutNavMenuTapped()
    }

    /**
     * Maps each OnlineStatus to one tracker call; SEX is reported through the "now" event.
     */
    private fun trackOnlineStatusChange(status: OnlineStatus) {
        when (status) {
            OnlineStatus.ONLINE -> moreMenuTracker.trackOnlineOnlineStatusTapped()
            OnlineStatus.DATE -> moreMenuTracker.trackDateOnlineStatusTapped()
            OnlineStatus.SEX -> moreMenuTracker.trackNowOnlineStatusTapped()
            OnlineStatus.OFFLINE -> moreMenuTracker.trackOfflineOnlineStatusTapped()
            OnlineStatus.INVISIBLE -> moreMenuTracker.trackInvisibleOnlineStatusTapped()
        }
    }

    /**
     * Subscribes to albumDataSource.hasAlbums() and pushes each emitted Boolean into
     * hasRejectedPictures. On error, only PrException failures go to Crashlytics, wrapped in a
     * Throwable with a message. Every error, of any type, goes to the response handler with the
     * generic unknown-error string.
     */
    private fun fetchRejectedPictures() {
        albumDataSource
            .hasAlbums()
            .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(
                { hasRejected ->
                    hasRejectedPictures.value = hasRejected
                },
                { ex ->
                    if (ex is ApiException.PrException) {
                        crashlytics.recordException(
                            Throwable("fetchRejectedPictures failed: $ex", ex)
                        )
                    }
                    responseHandler.handleError(ex, R.string.error_unknown)
                }
            )
            .addTo(disposables)
    }

    /**
     * Refreshes the account from the server only when a cached account exists and its email is
     * unverified. Both completion and errors are dropped by the empty handlers.
     */
    private fun fetchAccountData() {
        accountProvider.getAccount()?.run {
            if (!isEmailVerified()) {
                accountDataSource
                    .refreshAccount()
                    .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                    .subscribe({}, {})
                    .addTo(disposables)
            }
        }
    }

    /**
     * The tap is tracked first, so it is recorded even when no account is loaded or the request
     * fails. When accountLive has no value, no request is sent. On success the status is also
     * saved locally. On failure the response handler shows the generic menu error, and the local
     * status stays as it was.
     */
    fun setOnlineStatus(onlineStatus: OnlineStatus) {
        trackOnlineStatusChange(onlineStatus)
        accountLive.value?.let {
            accountDataSource
                .setOnlineStatus(onlineStatus, it)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        saveOnlineStatus(onlineStatus)
                    },
                    { error ->
                        responseHandler.handleError(error, R.string.menu_generic_error)
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * Public, so the screen can call it again. Each call adds a new subscription alongside any
     * earlier one.
     */
    fun loadUserLocation() {
        userLocationDataSource
            .getLocationUpdates()
            .applyObservableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(
                {
                    userLocationLive.value = it
                    // The enabled setting is re-read on every update, so the flag follows the
                    // setting as updates arrive.
                    locationEnabledLive.value = userLocationDataSource.isLocationEnabled()
                },
                {
                    // location errors are ignored
                }
            )
            .addTo(disposables)
    }

    /**
     * Sets Loading synchronously and then runs the logout Completable. Completion posts Success.
     * Any error posts an Error whose string resource comes from the error mapper, with
     * error_unknown passed as the default.
     */
    fun logout() {
        uiStateLive.value = ApiResult.Loading
        trackMoreMenuOpened()
        logoutManager
            .logout()
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    uiStateLive.value = ApiResult.Error(
                        resId = errorConverter.mapErrorStringId(throwable, R.string.error_unknown)
                    )
                },
                onComplete = {
                    uiStateLive.value = ApiResult.Success()
                }
            )
            .addTo(disposables)
    }

    /**
     * Acts only when an account value is present, and passes true to mark that account's profile
     * as hidden.
     */
    fun hideProfileStatus() {
        accountLive.value?.let {
            accountDataSource.setProfileHidden(true, it)
        }
    }

    /**
     * Reports the upgrade-to-Plus tap to the tracker.
     */
    fun trackNavMenuItemTapped() {
        moreMenuTracker.trackUpgradeToPlusNavMenuTapped()
    }

    /**
     * Reports the terms-of-use tap to the tracker.
     */
    fun trackNavMenuEntryTapped() {
        moreMenuTracker.trackTermsOfUseNavMenuTapped()
    }

    /**
     * Each track method from here on forwards one tap straight to the tracker method of the same
     * name.
     */
    fun trackAboutUsNavMenuTapped() {
        moreMenuTracker.trackAboutUsNavMenuTapped()
    }

    fun trackGetVerifiedNavMenuTapped() {
        moreMenuTracker.trackGetVerifiedNavMenuTapped()
    }

    fun trackGroupsNavMenuTapped() {
        moreMenuTracker.trackGroupsNavMenuTapped()
    }

    fun trackMyLocationNavMenuTapped() {
        moreMenuTracker.trackMyLocationNavMenuTapped()
    }

    fun trackManagePicturesNavMenuTapped() {
        moreMenuTracker.trackManagePicturesNavMenuTapped()
    }

    fun trackMyPlusMembershipNavMenuTapped() {
        moreMenuTracker.trackMyPlusMembershipNavMenuTapped()
    }

    fun trackMyOnlineStatusNavMenuTapped() {
        moreMenuTracker.trackMyOnlineStatusNavMenuTapped()
    }

    fun trackMyProfileNavMenuTapped() {
        moreMenuTracker.trackMyProfileNavMenuTapped()
    }

    fun trackPrivacyStatementNavMenuTapped() {
        moreMenuTracker.trackPrivacyStatementNavMenuTapped()
    }

    fun trackSettingsNavMenuTapped() {
        moreMenuTracker.trackSettingsNavMenuTapped()
    }

    fun trackBecomeBetaTesterTapped() {
        moreMenuTracker.trackBecomeBetaTesterTapped()
    }

    fun trackGetSupportTapped() {
        moreMenuTracker.trackGetSupportTapped()
    }

    fun trackRateTheAppTapped() {
        moreMenuTracker.trackRateTheAppTapped()
    }

    fun trackSupportNavMenuTapped() {
        moreMenuTracker.trackSupportNavMenuTapped()
    }

    /**
     * Clearing disposes of every subscription started above, so no callback writes to LiveData
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
