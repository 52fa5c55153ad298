/*
 * Holds the state behind the home screen: tab badges, session counts, pending signup pictures,
 * update and welcome prompts, and notification-setting events. Construction chooses one of two
 * paths. Without a current account it only runs the logout flow and reports readiness. With one,
 * it fetches session counts, starts billing, finishes pending purchases, loads queued pictures,
 * syncs contacts and registers a preference listener. Every Rx subscription goes into
 * `disposables`, which `onCleared` clears along with disposing billing and unregistering the
 * listener.
 */
package com.evberio.android.app.home

import account.AccountProvider
import accountdata.AccountDataSource
import analytics.AnalyticsManager
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import appstart.AppStartTrigger
import billing.BillingManager
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.SignupModel
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.content.SignupPreferences
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.cruise.CruiseTab
import com.evberio.android.app.dataremote.session.PutSessionResponse
import com.evberio.android.app.datasources.contact.ContactDataSource
import com.evberio.android.app.fcm.FcmUtils
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.usecases.UserListColumnType
import com.evberio.android.app.utils.AppBuildConfig
import com.evberio.android.app.utils.AppStatus
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import limits.PlusStatusProvider
import logout.LogoutManager
import tracking.HomeActivityTracker

@Suppress("LongParameterList")
@HiltViewModel
class HomeActivityViewModel @Inject constructor(
    private val disposables: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface,
    private val logoutManager: LogoutManager,
    private val billingManager: BillingManager,
    private val appStatus: AppStatus,
    private val accountProvider: AccountProvider,
    private val userPreferences: UserPreferences,
    private val signupPreferences: SignupPreferences,
    analyticsManager: AnalyticsManager,
    fcmUtils: FcmUtils,
    appBuildConfig: AppBuildConfig,
    private val appStartTrigger: AppStartTrigger,
    private val homeActivityTracker: HomeActivityTracker,
    private val accountDataSource: AccountDataSource,
    private val limitsDataSource: PlusStatusProvider,
    private val contactsDataSource: ContactDataSource,
    private val preferences: UserPreferences
) : ViewModel() {
    /**
     * Reacts to only five keys: message, visitor and contact notification switches, sound and
     * vibration. Changes to any other key are ignored. It is registered only on the account path
     * of `init`.
     */
    private var preferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == preferences.newMessageNotificationKey() ||
            key == preferences.newVisitorNotificationKey() ||
            key == preferences.newContactNotificationKey() ||
            key == preferences.soundNotificationKey() ||
            key == preferences.vibrationNotificationKey()
        ) {
            emitBlockedEvents()
        }
    }

    /**
     * Counts from `sessionInfo` of the last `putSession` response. This alone drives
     * `hasSessionNotifications`.
     */
    private var sessionCount = 0
    /**
     * Counts from `otherSessionInfo`. It is added to `sessionCount` for the cruise tab badge. It
     * is zeroed by `resetDisplayedCount`.
     */
    private var otherSessionCount = 0

    /**
     * Built while `sessionCount` is still 0, so it starts as TabState(cruise, 0, false).
     */
    private var tabState = TabState(R.id.cruise_menu_tab, sessionCount, sessionCount > 0)

    private val _isLoading = MutableLiveData<Boolean>(false)

    private val _hasSessionNotifications = MutableLiveData<Boolean>(false)

    private val _notificationEvent = MutableLiveData<Event<Boolean>>(Event(false))

    private val _messageEvent = MutableLiveData<Event<Boolean>>(Event(false))

    /**
     * A null account maps to a null online status rather than skipping the update.
     */
    private val _onlineStatus = accountDataSource.accountLiveData().map {
        it?.onlineStatus
    }

    private val _profilePicture = accountDataSource.profileLiveData().map {
        it?.previewPic
    }
    /**
     * Starts on the messages tab. Only `setSelectedTab` replaces it, and `selectedTab()` returns
     * it.
     */
    private var previousTabState = TabState(R.id.messages_menu_tab, sessionCount, sessionCount > 0)
    private val _tabStateLiveData = MutableLiveData<TabState> (tabState)
    private val _previousTabStateLiveData = MutableLiveData<TabState> (previousTabState)
    private val isUncutAvailable = appBuildConfig.isPlayStoreFlavor()

    /**
     * Queue of picture URI strings. The head is the one currently shown, and
     * `removePendingPicture` drops entries from it.
     */
    private var pendingPictureUris : MutableList<String> = mutableListOf()

    private val _showWelcome = MutableLiveData<Boolean> (false)
    private val _sessionCountLiveData = MutableLiveData<Int> (-1)
    private val _showUpdateDialog = MutableLiveData<Boolean> (false)
    private val _showLocationPrompt = MutableLiveData<Boolean> (false)

    private val _pictureUri = MutableLiveData<Uri> ()
    private val _shareUri = MutableLiveData<Uri> ()
    private val _isReady = MutableLiveData<Boolean> (false)
    private val _selectedTabEvent = MutableLiveData<HomeTab> ()

    private var cruiseTab = CruiseTab.VISITORS

    /**
     * Both callbacks are empty, so the result and any error of the limits refresh are discarded.
     * Only the subscription's lifetime is tracked.
     */
    private fun observePlaystorePurchases() {
        limitsDataSource.refreshLimits().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { }, { }
        ).addTo(disposables)
    }

    init {
        // Without an account, `loadAccount` runs and none of the setup below happens, including
        // the listener registration.
        if (accountProvider.currentAccount() == null) {
            loadAccount()
        } else {
            refreshSession()
            // Non-Plus accounts are reset to the small grid on every construction, overriding any
            // stored column type.
            if (!accountProvider.isPlusAccount()) {
                userPreferences.setUserListColumnType(UserListColumnType.GRID_SMALL)
            }

            if (userPreferences.isPlayStoreInstall() && appStatus == AppStatus.UPDATE_TO_UNCUT) {
                analyticsManager.trackEvent("update_playstore_to_uncut")
            }

            accountProvider.currentAccount()?.let {
                if (!it.isEmailVerified) {
                    refreshEmailVerificationStatus()
                }
            }

            // Keeps posting true on each start until `markOnboardingCompleted` stores the flag.
            if (!userPreferences.isOnboardingCompleted())
                _showWelcome.postValue(true)

            if (appStatus != AppStatus.NO_UPDATE) {
                fcmUtils.refreshToken()
            }

            // Connects billing before `processUncompletedPlaystorePurchases` queries it.
            billingManager.connect()
            processUncompletedPlaystorePurchases()

            getPicturesToUpload()
            observePlaystorePurchases()

            updateMajorUpdateState()
            syncContacts()
            triggerAppStart()
            preferences.registerOnSharedPreferenceChangeListener(preferencesListener)
        }
    }

    /**
     * Clearing `disposables` cancels any request still in flight, so late responses no longer post
     * into the LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        billingManager.dispose()
        disposables.clear()
        preferences.unregisterOnSharedPreferenceChangeListener(preferencesListener)
    }

    /**
     * Posts the selection first, then reports it to the tracker through `dispatchTabItem`.
     */
    fun selectTab(tabItem: HomeTab) {
        _selectedTabEvent.postValue(tabItem)
        dispatchTabItem(tabItem)
    }

    /**
     * Example: the queue is [a, b] and a is removed, so b is posted through `shareUri`. Removing b
     * next empties the queue, and the stored pictures are cleared. Removing a URI that is not
     * queued leaves the list unchanged and re-posts the current head.
     */
    fun removePendingPicture(uri: String) {
        if (pendingPictureUris.isNotEmpty()) {
            pendingPictureUris.remove(uri)
            val nextUri = pendingPictureUris.firstOrNull()
            if (nextUri != null) {
                handleShareUri(nextUri.toUri())
            } else {
                retryPictureUploads()
            }
        } else {
            retryPictureUploads()
        }
    }

    fun showWelcome(): LiveData<Boolean> = _showWelcome
    fun showUpdateDialog(): LiveData<Boolean> = _showUpdateDialog
    fun showLocationPrompt(): LiveData<Boolean> = _showLocationPrompt
    fun tabStateLiveData(): LiveData<TabState> = _tabStateLiveData
    fun previousTabStateLiveData(): LiveData<TabState> = _previousTabStateLiveData
    fun isLoading(): LiveData<Boolean> = _isLoading
    fun hasSessionNotifications(): LiveData<Boolean> = _hasSessionNotifications
    fun sessionCountLiveData(): LiveData<Int> = _sessionCountLiveData
    fun notificationEvent(): LiveData<Event<Boolean>> = _notificationEvent
    fun messageEvent(): LiveData<Event<Boolean>> = _messageEvent
    fun onlineStatus(): LiveData<OnlineStatus?> = _onlineStatus
    fun profilePicture(): LiveData<PictureDom?> = _profilePicture
    fun pictureUri(): LiveData<Uri> = _pictureUri
    fun shareUri(): LiveData<Uri> = _shareUri
    fun isReady(): LiveData<Boolean> = _isReady
    fun selectedTabEvent(): LiveData<HomeTab> = _selectedTabEvent

    /**
     * No prompt is posted when there is no account, no location, or a non-sensor location.
     */
    fun showLocationPromptIfNeeded(isSensorPermissionGranted: Boolean) {
        val userLocation = accountProvider.currentAccount()?.location
        if (userLocation != null && userLocation.isSensor && !isSensorPermissionGranted) {
            _showLocationPrompt.postValue(true)
        }
    }

    fun setCruiseTab(tab: CruiseTab) {
        this.cruiseTab = tab
    }

    fun getCruiseTabValue(): CruiseTab {
        return cruiseTab
    }

    /**
     * The field is set synchronously, while the LiveData is posted later. So `selectedTab()` sees
     * the new value before observers do.
     */
    fun setSelectedTab(value: TabState) {
        _previousTabStateLiveData.postValue(value)
        previousTabState = value
    }

    fun selectedTab(): TabState = previousTabState

    fun setOnboardingShown(shouldShowDialog: Boolean) {
        EvbeRioPreferences.setPushNotificationsEnabled(shouldShowDialog)
    }

    /**
     * Only the own count is zeroed. With `otherSessionCount` 3, the badge becomes TabState(cruise,
     * 3, true).
     */
    fun clearSessionBadge() {
        updateSessionCount(0)
        postTabState(TabState(R.id.cruise_menu_tab, otherSessionCount, otherSessionCount > 0))
    }

    /**
     * This is the only place in the class that posts false to `isLoading` after `startRefresh`. It
     * also makes the badge show only `sessionCount`.
     */
    fun resetDisplayedCount() {
        _isLoading.postValue(false)
        otherSessionCount = 0
        postTabState(TabState(R.id.cruise_menu_tab, sessionCount, sessionCount > 0))
    }

    fun refreshSession() {
        putSession()
    }

    /**
     * Differs from `refreshSession` only by raising the loading flag before the request.
     */
    fun startRefresh() {
        _isLoading.postValue(true)
        putSession()
    }
    fun markOnboardingCompleted() {
        userPreferences.setOnboardingCompleted(true)
    }

    /**
     * Errors are swallowed, so a failed request leaves counts and tab state at their previous
     * values.
     */
    private fun putSession() = accountDataSource
            .putSession()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = ::ignoreServiceError,
                onSuccess = ::onPutSessionResponse
            ).addTo(disposables)

    /**
     * Example: own count 2 and other count 3 give TabState(cruise, 5, true), with
     * `hasSessionNotifications` true from the 2.
     */
    private fun onPutSessionResponse(sessionResponse: PutSessionResponse) {
        updateSessionCount(sessionResponse.sessionInfo.count)
        otherSessionCount = sessionResponse.otherSessionInfo.count
        postTabState(TabState(R.id.cruise_menu_tab, sessionCount + otherSessionCount, sessionCount > 0 || otherSessionCount > 0))
    }

    private fun ignoreServiceError(it: Throwable) = Unit

    /**
     * Uses `value` rather than `postValue`, so it must run on the main thread. Session responses
     * get there through `observeOn`.
     */
    private fun postTabState(state: TabState) {
        _tabStateLiveData.value = state
        tabState = state
    }

    /**
     * The flag reflects only the caller's count, not `otherSessionCount`.
     */
    private fun updateSessionCount(count: Int) {
        _hasSessionNotifications.postValue(count > 0)
        sessionCount = count
    }

    /**
     * Clears the stored signup picture list. Completion is not observed.
     */
    private fun retryPictureUploads() = signupPreferences
        .clearPicturesToUpload()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe()
        .addTo(disposables)


    /**
     * A null URI falls back to clearing the stored pictures instead of posting.
     */
    private fun handleShareUri(uri: Uri?) {
        if (uri != null) {
            _shareUri.postValue(uri)
        } else {
            retryPictureUploads()
        }
    }

    /**
     * Only errors get a handler. On success nothing in this class changes directly.
     */
    private fun refreshEmailVerificationStatus() = accountDataSource
        .refreshEmailVerificationStatus()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = ::onRefreshEmailVerificationStatusError,
        ).addTo(disposables)

    /**
     * Only MAJOR_UPDATE and UPDATE_TO_UNCUT raise the update dialog. Every other status leaves it
     * false.
     */
    private fun updateMajorUpdateState() {
        when (appStatus) {
            AppStatus.MAJOR_UPDATE, AppStatus.UPDATE_TO_UNCUT -> {
                _showUpdateDialog.postValue(true)
            }
            else -> {}
        }
    }

    /**
     * Reads the pictures saved at signup. A read error clears them through `retryPictureUploads`.
     */
    private fun getPicturesToUpload() = signupPreferences.loadPicturesToUpload()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = ::onGetPicturesError,
            onSuccess = ::onGetPicturesSuccess
        )
        .addTo(disposables)

    /**
     * Posts the head without removing it. Removal waits for `removePendingPicture`.
     */
    private fun emitNextPendingPicture() {
        if (pendingPictureUris.isNotEmpty()) {
            val uriString = pendingPictureUris[0]
            _pictureUri.postValue(uriString.toUri())
        }
    }

    /**
     * Runs only for the Play Store flavor. `purchaseCompleted` carries whether a completion was
     * started from the `flatMapCompletable` step to the success handler.
     */
    private fun processUncompletedPlaystorePurchases() {
        var purchaseCompleted = false
        if (isUncutAvailable) {
            billingManager.findUncompletedPlusSubscription()
                // completes a pending purchase when one with a token is found
                .flatMapCompletable { (hasPurchase, purchaseToken) ->
                    if (hasPurchase && purchaseToken.isNotBlank()) {
                        // Only a found purchase with a non-blank token is completed. Otherwise the
                        // chain finishes with an empty Completable.
                        purchaseCompleted = true
                        billingManager.completePurchase(purchaseToken)
                    } else {
                        purchaseCompleted = false
                        Completable.complete()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val account = accountDataSource.accountLiveData().value
                    // The message is posted only when the account LiveData already holds a Plus
                    // user and a completion ran in this chain.
                    if (account != null && account.isPlusUser && purchaseCompleted) {
                        _sessionCountLiveData.postValue(R.string.brand_google_purchase_made)
                    }
                }, { error ->
                    if (error !is ApiException.ServiceUnavailableException) {
                        crashlytics.log("processUncompletedPlaystorePurchases $error")
                    }
                })
                .addTo(disposables)
        }
    }

    /**
     * Menu ids outside the five listed produce no tracking call.
     */
    private fun dispatchTabItem(tabItem: HomeTab) = when (tabItem.itemId) {
        R.id.cruise_menu_tab -> homeActivityTracker.onCruiseTabSelected()
        R.id.messages_menu_tab -> homeActivityTracker.onMessagesTabSelected()
        R.id.visitors_menu_tab -> homeActivityTracker.onVisitorsTabSelected()
        R.id.you_menu_tab -> homeActivityTracker.onYouTabSelected()
        R.id.shop_menu_tab -> homeActivityTracker.onShopTabSelected()
        else -> {}
    }

    private fun triggerAppStart() {
        // Passes the current wall-clock time and a main-looper Handler to the trigger.
        appStartTrigger.trigger(System.currentTimeMillis(), Handler(Looper.getMainLooper()))
    }

    /**
     * Runs `logoutManager.logout()`. Both completion and error end with `isReady` set to true.
     */
    private fun loadAccount() = logoutManager
        .logout()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = ::onLoadAccountError,
            onComplete = ::onLoadAccountComplete
        ).addTo(disposables)

    private fun onLoadAccountError(it: Throwable) {
        _isReady.postValue(true)
    }

    private fun onLoadAccountComplete() {
        _isReady.postValue(true)
    }

    private fun syncContacts() {
        // Contacts sync only on a major update or first start. Its result and errors are
        // discarded.
        if (appStatus == AppStatus.MAJOR_UPDATE || appStatus == AppStatus.FIRST_START) {
            contactsDataSource.syncContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { }, { }
                ).addTo(disposables)
        }
    }

    private fun onRefreshEmailVerificationStatusError(it: Throwable) {
        // Only PrException is logged. Every other error type is dropped silently.
        when (it) {
            is ApiException.PrException -> {
                crashlytics.log("onRefreshEmailVerificationStatusError $it")
            }
            else -> {}
        }
    }

    private fun onGetPicturesError(it: Throwable) {
        retryPictureUploads()
    }

    /**
     * Pictures are appended only when the signup model's `userName` equals the current account's.
     * When the account LiveData has no value, the comparison is against null.
     */
    private fun onGetPicturesSuccess(account: SignupModel) {
        // propagate picture upload status after signing up
        val accountInRepo = accountDataSource.accountLiveData().value
        if (accountInRepo?.userName == account.userName) {
            val uriStrings = account.pictureUris
            pendingPictureUris.addAll(uriStrings)
            emitNextPendingPicture()
        }
    }

    /**
     * Each call wraps true in a fresh Event, so observers can treat every preference change as a
     * new one-shot event. It sets `value` directly, so it must run on the main thread.
     */
    private fun emitBlockedEvents() {
        _notificationEvent.value = Event(true)
        _messageEvent.value = Event(true)
    }
}
