/*
 * Drives the home screen and survives configuration changes. On construction it either logs out
 * when no account is stored, or starts the session refresh, purchase restore, pending-upload
 * lookup, limits and contacts sync and app-start actions, then registers a preference listener.
 * Each RxJava chain runs on the IO scheduler and delivers its result on the main thread into a
 * private MutableLiveData, which a getter hands out as read-only LiveData. The Likes badge is the
 * sum of a local likers count and a remote new-visitor count, and each can be reset on its own.
 * Every subscription goes into the injected CompositeDisposable, which onCleared clears.
 */
package com.evberio.android.app.home.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.core.data.model.PutSessionResponse
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.model.AppStatus
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.cruise.core.ui.CruiseTab
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import app.imageformat.AppInfo
import app.imageformat.ConsumableValue
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import billing.BillingManager
import app.push.PushRegistrar
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.limits.data.AlbumViewModel
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource
import com.evberio.android.app.authentication.signup.data.SignupDataSource
import app.logout.RouteController
import app.crashlytics.CrashlyticsInterface
import app.cookieconsent2.ConsentApi
import tracking.HomeActivityTracker
import startaction.StartActionRunner
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

/**
 * Home screen logic holder that is retained during configuration changes.
 */
class HomeActivityViewModel @Inject constructor(
    private val disposables: CompositeDisposable,
    private val crashLogger: CrashlyticsInterface,
    private val logoutManager: RouteController,
    private val billingManager: BillingManager,
    private val appStatus: AppStatus,
    private val accountProvider: AccountProvider,
    private val userPreferences: AppPreferences,
    private val signupPreferences: SignupDataSource,
    analyticsManager: AnalyticsSender,
    fcmUtils: PushRegistrar,
    appBuildConfig: AppInfo,
    private val appStartTrigger: StartActionRunner,
    private val homeActivityTracker: HomeActivityTracker,
    private val accountDataSource: AccountDataSource,
    private val limitsDataSource: AlbumViewModel,
    private val contactsDataSource: ContactsDataSource,
    private val preferences: AppPreferences,
    private val analyticsConsentDataSource: ConsentApi
) : ViewModel() {

    /**
     * Likers counter from the last session response, or 0 after resetLocalTabState; the Likes
     * badge adds it to remoteCount.
     */
    private var localCount = 0
    /**
     * New-visitor count from the last session response, or 0 after resetRemoteTabState.
     */
    private var remoteCount = 0

    /**
     * Held in a field so that onCleared can unregister the same instance that init registers.
     */
    private var preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, s ->
            onPreferenceChanged(s)
        }

    /**
     * Last Likes badge value passed to updateTabState. It is set straight away, while tabStateLive
     * only catches up when the posted value is delivered.
     */
    private var tabState = TabItemCounterInfo(R.id.tabLikes, 0, false)

    private val refreshing = MutableLiveData(false)
    private val hasPendingItems = MutableLiveData(false)
    /**
     * Starts as ConsumableValue(false). Every relevant preference change posts a new wrapper, so
     * each change arrives as a separate value even though the payload is always true.
     */
    val dialogEvents = MutableLiveData<ConsumableValue<Boolean>>(ConsumableValue(false))
    private val secondaryEvents = MutableLiveData<ConsumableValue<Boolean>>(ConsumableValue(false))

    /**
     * Asks the home tab's list to open the Plus offer; the visitors list fragment
     * (visitors/ui/VisitorsFragment) observes it. Each value is taken once.
     */
    val valdaZoEvent = MutableLiveData<ConsumableValue<Boolean>>()

    /**
     * Derived with map, so a null account gives a null status rather than an error.
     */
    private val onlineStatus: LiveData<OnlineStatus?> = accountDataSource
        .account
        .map { account ->
            account?.onlineStatus
        }

    private val profilePicture: LiveData<PictureDom?> = accountDataSource.profile.map { profile ->
        profile?.previewPicture
    }

    /**
     * The selected tab, which starts on Visitors. This is separate from tabState, which holds the
     * Likes badge.
     */
    private var currentTab = TabItemCounterInfo(R.id.tabVisitors, 0, false)
    private val tabStateLive = MutableLiveData(tabState)

    private val selectedTabLive = MutableLiveData(currentTab)

    /**
     * Only release builds observe Play Store purchases in processUncompletedPlaystorePurchases.
     */
    private val isFullBuild: Boolean = appBuildConfig.isReleaseBuild

    /**
     * Picture URI strings from the stored signup model. The first entry is emitted to pendingUri,
     * and removePendingUri shrinks the list.
     */
    private val pendingUris = mutableListOf<String>()

    /**
     * The getter only reads showOnboarding when it is called, so declaring it before the backing
     * field is harmless.
     */
    val showOnboardingLive: LiveData<Boolean>
        get() = showOnboarding

    private val showOnboarding = MutableLiveData(false)

    /**
     * -1 means no message. The only value assigned is the uncompleted-purchase string resource id.
     */
    private val errorMessage = MutableLiveData(-1)

    private val showUpdateDialog = MutableLiveData(false)

    private val showLocationPrompt = MutableLiveData(false)

    private val pendingUri = MutableLiveData<Uri>()

    private val uploadUri = MutableLiveData<Uri?>()

    private val accountLoadFailed = MutableLiveData(false)

    private val tabSelection = MutableLiveData<HomeTab>()

    var selectedTab: CruiseTab = CruiseTab.VISITORS

    init {
        // With no stored account, only the logout path runs: none of the startup work below runs
        // and the listener is not registered.
        if (accountProvider.getAccount() == null) {
            loadAccount()
        } else {
            putSession()
            if (!accountProvider.isVerifiedAccount()) {
                userPreferences.isListColumnType(UserListColumnType.GRID_SMALL)
            }

            if (userPreferences.isRadarEnabled && appStatus == AppStatus.UPDATE_TO_UNCUT) {
                analyticsManager.sendEvent("update_playstore_to_uncut")
            }

            // Comparing with false means a missing account or a null flag skips the refresh. Only
            // an explicit unverified email triggers it.
            if (accountProvider.getAccount()?.isEmailVerified == false) {
                refreshEmailVerificationStatus()
            }

            if (!userPreferences.isNotificationEnabled)
                showOnboarding.value = true

            // The push token is registered for every app status except NO_UPDATE.
            if (appStatus != AppStatus.NO_UPDATE) fcmUtils.registerFcmToken()
            billingManager.restorePurchases()


            processUncompletedPlaystorePurchases()
            getPicturesToUpload()
            observeLimits()

            showUpdateDialogIfNeeded()
            syncContactsOnUpdate()
            triggerAppStart()
            // Registered last, so preference changes made during the startup calls above do not
            // trigger notifyPreferencesChanged.
            preferences.registerPreferenceListener(preferenceListener)
        }
    }

    private fun processUncompletedPlaystorePurchases() {
        // Each purchase event overwrites this flag. The completion callback reads it after the
        // stream ends, so it reflects only the last event.
        var isRestored = false
        if (isFullBuild) {
            billingManager.observePurchases()
                .flatMapCompletable { (purchaseCompleted, purchaseToken) ->
                    if (purchaseCompleted && purchaseToken.isNotBlank()) {
                        // Example: events (true, "t1") then (false, "") restore t1, but they leave
                        // the flag false, so no message is shown.
                        isRestored = true
                        billingManager.restorePurchase(purchaseToken)
                    } else {
                        isRestored = false
                        Completable.complete()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { showUncompletedPurchaseMessage(isRestored) },
                    { error ->
                        if (error !is ApiException.ServiceUnavailableException) {
                            // Service-unavailable errors are dropped without logging; every other
                            // error is logged.
                            crashLogger.log("processUncompletedPlaystorePurchases $error")
                        }
                    }
                )
                .addTo(disposables)
        }
    }

    private fun showUncompletedPurchaseMessage(isRestored: Boolean) {
        // The message needs both a Plus account and a restored purchase from the last event.
        if (accountDataSource.account.value?.isPlusUser == true && isRestored) {
            errorMessage.value = R.string.google_billing_showing_uncompleted_purchase_information_title
        }
    }

    private fun triggerAppStart() {
        // Passes the current time and a main-looper Handler, so the runner gets a start timestamp
        // and a way to post work to the UI thread.
        appStartTrigger.scheduleActions(
            System.currentTimeMillis(),
            Handler(Looper.getMainLooper())
        )
    }

    private fun observeLimits() {
        // Both results are ignored, so a failed refresh leaves no trace here.
        limitsDataSource
            .refreshLimits()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            )
            .addTo(disposables)
    }

    private fun loadAccount() {
        // Both completion and error set accountLoadFailed to true, so observers get the flag
        // whether or not the logout succeeded.
        logoutManager
            .logout()
            .applyCompletableSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = { accountLoadFailed.value = true },
                onComplete = { accountLoadFailed.value = true }
            )
            .addTo(disposables)
    }

    /**
     * Errors are ignored. The refreshing flag set by reloadSessionWithLoading is cleared only by
     * resetRemoteTabState, not here.
     */
    private fun putSession() = accountDataSource
        .putSession()
        .applySingleSchedulers(
            subscribeOn = Schedulers.io(),
            observeOn = AndroidSchedulers.mainThread()
        )
        .subscribeBy(
            onError = {},
            onSuccess = { onSessionResponse(it) }
        )
        .addTo(disposables)

    private fun clearPicturesToUpload() {
        // Deletes the stored signup model without waiting for or reporting the result.
        signupPreferences
            .deleteSignupModel()
            .applyCompletableSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribe()
            .addTo(disposables)
    }

    private fun getPicturesToUpload() {
        signupPreferences
            .loadSignupModel()
            .applySingleSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = ::onGetPicturesError,
                onSuccess = ::onGetPicturesSuccess
            ).addTo(disposables)
    }

    private fun onSessionResponse(sessionResponse: PutSessionResponse) {
        updateVerificationState(sessionResponse.likers.counter)
        remoteCount = sessionResponse.visitors.newVisitorCount
        // Example: 3 likers and 2 new visitors give a badge of 5 that is shown; 0 and 0 give a
        // hidden badge.
        updateTabState(
            TabItemCounterInfo(
                R.id.tabLikes,
                localCount + remoteCount,
                localCount > 0 || remoteCount > 0
            )
        )
    }

    private fun refreshEmailVerificationStatus() {
        accountDataSource
            .refreshAccount()
            .applyCompletableSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(onError = ::onRefreshEmailVerificationStatusError)
            .addTo(disposables)
    }

    private fun updateTabState(value: TabItemCounterInfo) {
        // postValue lets callers on any thread update the badge, but the value reaches observers
        // later, on the main thread.
        tabStateLive.postValue(value)
        tabState = value
    }

    private fun updateVerificationState(count: Int) {
        // Any positive likers counter raises the pending flag; 0 clears it.
        hasPendingItems.value = count > 0
        localCount = count
    }

    private fun onPreferenceChanged(key: String?) {
        // Only these five keys raise events. Any other key, and the null key Android reports when
        // preferences are cleared, are ignored.
        when (key) {
            "PREF_PICTURE_FORMAT",
            "PREF_LAST_UPDATE_TIME",
            "PREF_PUSH_FOOTPRINT_STYLE",
            "PREF_PUSH_SOUND",
            "PREF_PUSH_MESSAGE_STYLE"
            -> notifyPreferencesChanged()
        }
    }

    private fun notifyPreferencesChanged() {
        dialogEvents.postValue(ConsumableValue(true))
        secondaryEvents.postValue(ConsumableValue(true))
    }

    private fun showUpdateDialogIfNeeded() {
        // The update dialog shows only for a major update or an update to the uncut build.
        if (appStatus == AppStatus.MAJOR_UPDATE ||
            appStatus == AppStatus.UPDATE_TO_UNCUT
        ) showUpdateDialog.value = true
    }

    private fun syncContactsOnUpdate() {
        if (appStatus == AppStatus.MAJOR_UPDATE ||
            appStatus == AppStatus.FIRST_START
        ) {
            // Fetches the first contacts page with no arguments on a major update or first start.
            // The result and any error are discarded.
            contactsDataSource
                .fetchContactsPage(null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    { }
                )
                .addTo(disposables)
        }
    }

    private fun onUploadUriReady(uri: Uri?) {
        // A null URI means nothing is left to upload, so the stored signup model is deleted
        // instead.
        if (uri != null) {
            uploadUri.value = uri
        } else {
            clearPicturesToUpload()
        }
    }

    private fun emitNextPendingUri() {
        // Emits the head of the list without removing it. Removal waits until the UI calls
        // removePendingUri.
        if (pendingUris.isNotEmpty()) {
            val nextUri = pendingUris.first()
            pendingUri.value = Uri.parse(nextUri)
        }
    }

    private fun trackTabSelected(value: HomeTab) {
        // Tab ids outside these five are not tracked.
        when (value.id) {
            R.id.tabFavorites -> homeActivityTracker.trackFavorites()
            R.id.tabLikes -> homeActivityTracker.trackLikes()
            R.id.tabVisitors -> homeActivityTracker.trackVisitors()
            R.id.tabMessages -> homeActivityTracker.trackMessages()
            R.id.tabProfile -> homeActivityTracker.trackProfile()
        }
    }

    fun onGetPicturesError(e: Throwable) {
        clearPicturesToUpload()
    }

    fun onGetPicturesSuccess(model: SignupModel) {
        // Pictures are queued only when the stored model was saved under the current account's
        // user name. Otherwise the model stays in storage untouched.
        if (accountDataSource.account.value?.userName == model.name) {
            pendingUris.addAll(model.pictureUriList)
            emitNextPendingUri()
        }
    }

    private fun onRefreshEmailVerificationStatusError(e: Throwable) {
        if (e is ApiException.PrException) {
            crashLogger.log("onRefreshEmailVerificationStatusError $e")
        }
    }

    fun selectTab(tabItem: HomeTab) {
        // Sets the selection before tracking, so observers see the new tab even if tracking
        // throws.
        tabSelection.value = tabItem
        trackTabSelected(tabItem)
    }

    fun removePendingUri(uri: String) {
        if (pendingUris.isNotEmpty()) {
            // Removes the first matching entry, and the next upload then takes the last one left.
            // Example: ["a","b","c"] minus "a" emits "c". A URI not in the list removes nothing
            // but still re-emits the last entry.
            pendingUris.remove(uri)
            val value = pendingUris.lastOrNull()
            if (value != null) {
                onUploadUriReady(Uri.parse(value))
            } else {
                clearPicturesToUpload()
            }
        } else {
            clearPicturesToUpload()
        }
    }

    fun showLocationPromptIfNeeded(areSensorsEnabled: Boolean) {
        val account = accountProvider.getAccount()
        // Prompts only when a stored account has a sensor-based location and sensors are off.
        // Nothing here sets the flag back to false.
        if (account != null &&
            account.location?.isSensor == true &&
            !areSensorsEnabled
        ) {
            showLocationPrompt.value = true
        }
    }

    fun setCurrentTab(value: TabItemCounterInfo) {
        // The LiveData and the field are updated together, so getCurrentTab and getCurrentTabState
        // agree after the call.
        selectedTabLive.value = value
        currentTab = value
    }

    fun getCurrentTab(): TabItemCounterInfo {
        return currentTab
    }

    fun getTabState(): LiveData<TabItemCounterInfo> {
        return tabStateLive
    }

    fun getCurrentTabState(): LiveData<TabItemCounterInfo> {
        return selectedTabLive
    }

    fun getTabSelection(): LiveData<HomeTab> {
        return tabSelection
    }

    fun getShowUpdateDialog(): LiveData<Boolean> {
        return showUpdateDialog
    }

    fun setFlagPreference(value: Boolean) {
        // Writes straight to the global preferences object rather than through the injected
        // AppPreferences.
        EvbeRioPreferences.setPushNotificationsEnabled(value)
    }

    fun getHasPendingItems(): LiveData<Boolean> {
        return hasPendingItems
    }

    fun getRefreshing(): LiveData<Boolean> {
        return refreshing
    }

    fun getOnlineStatus(): LiveData<OnlineStatus?> {
        return onlineStatus
    }

    fun getProfilePicture(): LiveData<PictureDom?> {
        return profilePicture
    }

    fun setAnalyticsConsent(b: Boolean) {
        // There is no subscribeOn, so the consent write starts on the calling thread; only the
        // completion moves to the main thread.
        analyticsConsentDataSource
            .setConsent(b)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
            .addTo(disposables)
    }

    fun getAnalyticsConsent(): LiveData<Boolean> {
        // Returns a new LiveData holding a snapshot of the consent value taken at call time. Later
        // changes to consent do not reach it.
        val consent = MutableLiveData<Boolean>()
        consent.value = analyticsConsentDataSource.getConsent()
        return consent
    }

    fun getAccountLoadFailed(): LiveData<Boolean> {
        return accountLoadFailed
    }

    fun getShowLocationPrompt(): LiveData<Boolean> {
        return showLocationPrompt
    }

    fun getErrorMessage(): LiveData<Int> {
        return errorMessage
    }

    fun getUploadUri(): LiveData<Uri?> {
        return uploadUri
    }

    fun getPendingUri(): LiveData<Uri> {
        return pendingUri
    }

    fun getDialogEvents(): LiveData<ConsumableValue<Boolean>> {
        return dialogEvents
    }

    fun getSecondaryEvents(): LiveData<ConsumableValue<Boolean>> {
        return secondaryEvents
    }

    override fun onCleared() {
        super.onCleared()
        // Billing is released and subscriptions are cleared before the listener is removed, so no
        // pending callback updates LiveData after the screen is gone.
        billingManager.dispose()
        disposables.clear()
        preferences.unregisterPreferenceListener(preferenceListener)
    }

    fun resetLocalTabState() {
        // Example: with remoteCount 2 and localCount 3, the badge drops from 5 to 2 and the
        // pending flag clears.
        updateVerificationState(0)
        updateTabState(TabItemCounterInfo(R.id.tabLikes, this.remoteCount, remoteCount > 0))
    }

    fun resetRemoteTabState() {
        // Also ends the loading indicator started by reloadSessionWithLoading.
        refreshing.value = false
        remoteCount = 0
        updateTabState(TabItemCounterInfo(R.id.tabLikes, this.localCount, localCount > 0))
    }

    fun reloadSession() {
        putSession()
    }

    fun reloadSessionWithLoading() {
        // The indicator stays on until resetRemoteTabState runs, even after the session response
        // arrives.
        refreshing.value = true
        putSession()
    }

    fun setUserFlag() {
        // Records that the notification rationale has been shown, under the key defined below.
        EvbeRioPreferences.putBoolean(KEY_NOTIFICATION_RATIONALE_SHOWN, true)
    }

    companion object {
        private const val KEY_NOTIFICATION_RATIONALE_SHOWN = "notification_rationale_shown"
    }
}
