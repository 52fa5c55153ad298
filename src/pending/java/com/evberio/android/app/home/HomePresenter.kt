/*
 * Drives the home screen: it handles tab navigation, restores the selected tab and starts
 * background jobs whose results arrive on the main thread. initialize must run first, because it
 * stores the view settings that start, onResume, onBackPressed and the tab handlers read.
 * initialize then connects billing, watches pending uploads, completes uncompleted store
 * purchases, refreshes email verification and limits, and loads pending signup pictures. start
 * builds the tabs, selects the saved tab or the radar tab, and then runs work that depends on the
 * app status. All subscriptions go into one CompositeDisposable, which onDestroy clears after
 * disposing the billing manager.
 */
package com.evberio.android.app.home

import a8.a_2
import accountprovider.AccountProvider
import album.AlbumDataSource
import android.net.Uri
import billing.BillingManager
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.SignupModel
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.content.SignupPreferences
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.datasources.contact.ContactsDataSource
import com.evberio.android.app.fcm.FcmUtilsImpl
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.AppStatus
import com.evberio.android.app.utils.AppBuildConfig
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.appstarttrigger.AppStartTrigger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import limits.LimitsDataSource
import logout.LogoutManager
import rx.applyCompletableSchedulers
import rx.applySingleSchedulers
import tracking.HomeActivityTracker
import tracking.MoreMenuTracker
import javax.inject.Inject

class HomePresenter @Inject constructor(
    private val accountProvider: AccountProvider,
    private val view: HomeContract.View,
    private val appStartTrigger: AppStartTrigger,
    private val homeActivityTracker: HomeActivityTracker,
    private val appStatus: AppStatus,
    private val fcmUtilsImpl: FcmUtilsImpl,
    private val albumDataSource: AlbumDataSource,
    private val accountDataSource: AccountDataSource,
    private val billingManager: BillingManager,
    private val disposable: CompositeDisposable,
    private val userPreferences: UserPreferences,
    private val crashlytics: CrashReporter,
    appBuildConfig: AppBuildConfig,
    private val contactsDataSource: ContactsDataSource,
    private val signupPreferences: SignupPreferences,
    private val limitsDataSource: LimitsDataSource,
    private val moreMenuTracker: MoreMenuTracker
) : HomeContract.Presenter {
    /**
     * Read once at construction, and gates whether uncompleted purchases are processed at all.
     */
    private val isPlayStoreBuild = appBuildConfig.isPlayStore
    /**
     * Set only in initialize. Reading it earlier throws UninitializedPropertyAccessException, so
     * getSettings, start, onResume and the navigation handlers all need initialize to have run.
     */
    lateinit var viewSettings: HomeContract.ViewSettings
    @Inject lateinit var logoutManager: a_2<LogoutManager>

    /**
     * Holds the latest value emitted by albumDataSource.hasPendingUploadsFlow(), written on the
     * main thread.
     */
    private var hasPendingUploads: Boolean = false
    /**
     * Queue of signup picture URIs kept as strings. The head is the picture on screen, and
     * onPictureUploaded removes entries by value.
     */
    private val pendingPictureUris = mutableListOf<String>()

    /**
     * Reads the stored signup model on io and delivers it on the main thread. Any failure clears
     * the stored signup state.
     */
    private fun getPicturesToUpload() {
        signupPreferences.getSignupModel().applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy({ onGetPicturesError(it) }, { onGetPicturesSuccess(it) })
                .addTo(disposable)
    }

    private fun doNothing() {
        // do nothing
    }

    private fun onGetPicturesError(e: Throwable) {
        resetSignupState()
    }

    /**
     * Pictures are queued only when the current account's userId equals the model's userId.
     * Otherwise nothing happens and the stored model is left as it is.
     */
    private fun onGetPicturesSuccess(signupModel: SignupModel) {
        val account = accountDataSource.getAccountLiveData().value
        if (account?.userId == signupModel.userId) {
            pendingPictureUris.addAll(signupModel.pictureUris)
            showNextPendingPicture()
        }
    }

    /**
     * Only PrException errors are logged, and any other error is dropped.
     */
    private fun onHasRejectedPicturesError(e: Throwable) {
        if (e is ApiException.PrException) {
            crashlytics.log("onHasRejectedPicturesError $e")
        }
    }

    private fun setHasPendingUploads(r: Boolean) {
        hasPendingUploads = r
    }

    /**
     * Turns each (succeeded, token) pair into a Completable and writes to the shared ref whether a
     * purchase was completed, which the success callback later reads.
     */
    private class PlaystorePurchaseMapper(private val ref: Ref.BooleanRef, private val presenter: HomePresenter) : Function<Pair<Boolean, String>, CompletableSource> {
        /**
         * Example: (true, "abc") completes the purchase with "abc" and sets the ref to true.
         * (true, " ") or (false, anything) completes at once and sets it to false.
         */
        fun mapPurchaseResult(pair: Pair<Boolean, String>) = pair.let { (purchaseSucceeded, purchaseToken) ->
            if (purchaseSucceeded && purchaseToken.isNotBlank()) {
                ref.element = true
                presenter.billingManager.completePurchase(purchaseToken)
            } else {
                ref.element = false
                Completable.complete()
            }
        }

        override fun apply(t: Pair<Boolean, String>) = mapPurchaseResult(t)
    }

    private fun onRefreshEmailVerificationStatusError(e: Throwable) {
        if (e is ApiException.PrException) {
            crashlytics.log("onRefreshEmailVerificationStatusError $e")
        }
    }

    private fun processUncompletedPlaystorePurchases() {
        // A fresh ref for each run: the mapper writes it for every purchase, and the completion
        // callback reads it once after all have finished.
        val showSuccess = Ref.BooleanRef()
        if (isPlayStoreBuild) disposable.add(
                billingManager.getUncompletedPurchases()
                        .flatMapCompletable(PlaystorePurchaseMapper(showSuccess, this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ showPlusPurchaseSuccess(showSuccess, this) }, {
                            // Service-unavailable errors end the run silently, and every other
                            // error is logged.
                            if (it is ApiException.ServiceUnavailableException) return@subscribe
                            crashlytics.log("processUncompletedPlaystorePurchases $it")
                        })
        )
    }

    private fun showPlusPurchaseSuccess(showSuccess: Ref.BooleanRef, presenter: HomePresenter) {
        val account = presenter.accountDataSource.getAccountLiveData().value
        // The message needs both a Plus account in the current account data and a purchase
        // completed in this run.
        if (account?.isPlus == true && showSuccess.element) {
            presenter.view.showMessage(R.string.plus_purchase_successful)
        }
    }

    private fun refreshEmailVerificationStatus() {
        accountDataSource.refreshEmailVerificationStatus().applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { onRefreshEmailVerificationStatusError(it) })
            .addTo(disposable)
    }

    /**
     * Errors from this flow go to the rejected-pictures handler, which logs only PrException.
     */
    private fun observeHasPendingUploads() = disposable.add(
            albumDataSource.hasPendingUploadsFlow()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ setHasPendingUploads(it) }, { onHasRejectedPicturesError(it) })
    )

    /**
     * Pushes the stored tab data for the visitors, messenger and travel tabs to the view.
     */
    private fun hideRestrictedTabs() {
        view.updateTab(viewSettings.getTab(R.id.navigation_visitors))
        view.updateTab(viewSettings.getTab(R.id.navigation_messenger))
        view.updateTab(viewSettings.getTab(R.id.navigation_travel))
    }

    /**
     * A null URI means there is no picture to show, so signup state is cleared instead.
     */
    private fun showPicture(pictureUri: Uri?) {
        when (pictureUri) {
            null -> resetSignupState()
            else -> view.showPicture(pictureUri)
        }
    }

    /**
     * Shows only the head of the queue. The remaining URIs are shown one by one from
     * onPictureUploaded.
     */
    private fun showNextPendingPicture() {
        if (pendingPictureUris.isNotEmpty()) {
            val nextPictureUri = pendingPictureUris[0]
            view.showPendingPicture(Uri.parse(nextPictureUri))
        }
    }

    /**
     * Runs once per settings object, because dismissed is set right after showing, so later start
     * calls skip it.
     */
    private fun showOnboardingIfNeeded() {
        if (!viewSettings.dismissed) {
            view.showOnboarding(appStartTrigger)
            viewSettings.dismissed = true
        }
    }

    /**
     * The result and any error are both discarded; only the load itself is triggered.
     */
    private fun refreshLimits() {
        limitsDataSource.loadLimits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::noOpLimitsLoaded, LimitsErrorIgnorer::ignoreError)
                .addTo(disposable)
    }

    private fun noOpLimitsLoaded() {}

    private object LimitsErrorIgnorer {
        @Suppress("UNUSED_PARAMETER")
        fun ignoreError(it: Throwable?) {}
    }

    private object ContactsErrorIgnorer {
        @Suppress("UNUSED_PARAMETER")
        fun ignoreError(it: Throwable?) {}
    }

    /**
     * Re-checks only for the burger item, and only when a signed-in account is still unverified.
     */
    private fun checkAccountOnBurgerMenu(itemId: Int) {
        if (itemId == R.id.navigation_burger) {
            val account = accountProvider.getAccount()
            if (account != null && !account.isEmailVerified) {
                accountDataSource.refreshEmailVerificationStatus()
                        .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                        .subscribeBy(onError = { onRefreshEmailVerificationStatusError(it) })
                        .addTo(disposable)
            }
        }
    }

    /**
     * Consumes the update flag, so showUpdateInfo appears once and the flag stays cleared
     * afterwards.
     */
    private fun resetTutorialState() {
        if (viewSettings.isCheckUpdate) {
            viewSettings.isCheckUpdate = false
            view.showUpdateInfo()
        }
    }

    private fun onLocationReceived(location: UserLocation?) {
        // A null or invalid location never prompts. A valid one prompts only while the view
        // reports location as disabled.
        val isValidLocation = location != null && location.isValid
        if (isValidLocation && !view.isLocationEnabled())
            view.showLocationDialog()
    }

    /**
     * The clear runs on io with no result or error handlers.
     */
    private fun resetSignupState() {
        signupPreferences.clearSignupModel().applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribe().addTo(disposable)
    }

    private fun deleteOldDatabases() {
        when (appStatus) {
            // Only these two statuses remove the two database files, and every other status does
            // nothing.
            AppStatus.MAJOR_UPDATE, AppStatus.UPDATE_TO_UNCUT -> {
                view.deleteDatabase("test_database_messages.db")
                view.deleteDatabase("evberio-room.db")
            }
            else -> {
            }
        }
    }

    fun loadContactsOnFirstStart() {
        // Contacts load only on MAJOR_UPDATE or FIRST_START, and the result and any error are
        // discarded.
        if (appStatus == AppStatus.MAJOR_UPDATE || appStatus == AppStatus.FIRST_START) {
            contactsDataSource.loadContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::doNothing, ContactsErrorIgnorer::ignoreError)
                .addTo(disposable)
        }
    }

    fun setBooleanPreference(value: Boolean) = EvbeRioPreferences.setBooleanFlag(value)

    /**
     * Walks every fragment name in the tab map, shows the matching one with the updated flag and
     * hides all others. Example: for names A, B and C with A requested, A is shown and B and C are
     * hidden.
     */
    fun updateFragmentVisibility(fragmentNameToShow: String, updated: Boolean) {
        HomeTabs.fragmentMap().values.toList().forEach {
            if (it == fragmentNameToShow) {
                view.setFragmentVisibility(fragmentNameToShow, updated)
            } else {
                view.hideFragment(it)
            }
        }
    }

    override fun onTutorialDismissed() {
        userPreferences.setTutorialDismissed(true)
    }

    override fun getSettings() = viewSettings

    /**
     * Settings are stored before anything else, since later steps and start depend on them.
     */
    override fun initialize(settings: HomeContract.ViewSettings) {
        this.viewSettings = settings
        billingManager.connect()
        observeHasPendingUploads()
        processUncompletedPlaystorePurchases()
        // The upgrade dialog appears only when the preference allows it and the status is
        // UPDATE_TO_UNCUT.
        if (userPreferences.shouldShowUpgradeDialog() && appStatus == AppStatus.UPDATE_TO_UNCUT) {
            view.showUpgradeDialog()
        }

        val account = accountProvider.getAccount()
        if (account != null && !account.isEmailVerified) {
            refreshEmailVerificationStatus()
        }
        getPicturesToUpload()

        if (!userPreferences.isSignupHintShown()) {
            view.showSignupHint()
        }

        refreshLimits()
    }

    /**
     * Returns true when the press was used to switch to radar, and false when radar is already
     * selected so the caller handles back.
     */
    override fun onBackPressed(): Boolean {
        return if (R.id.navigation_radar != viewSettings.lastSelectedIndex) {
            view.selectFragment(R.id.navigation_radar)
            onNavigationItemSelected(HomeTabs.itemOf(R.id.navigation_radar))
            true
        } else false
    }

    override fun onPreferenceChanged(value: Boolean) = setBooleanPreference(value)

    override fun onTabSelected(fragmentId: Int) {
        val lastFragmentTab = HomeTabs.fragmentNameOf(fragmentId)
        // Shows the tab's fragment with updated set to false, then records the tab as last
        // selected.
        updateFragmentVisibility(lastFragmentTab, false)
        viewSettings.lastSelectedIndex = fragmentId
    }

    override fun onDestroy() {
        billingManager.dispose()
        // clear, unlike dispose, leaves the composite usable for later subscriptions.
        disposable.clear()
    }

    override fun onNavigationItemSelected(item: NavigationItem) {
        view.hideAllFragments()
        // updated is computed before lastSelectedIndex is overwritten, so it is true only for a
        // real tab change. Example: last was radar, so selecting travel gives true, while
        // selecting radar again gives false.
        updateFragmentVisibility(HomeTabs.fragmentNameOfItem(item), viewSettings.lastSelectedIndex != item.id)
        viewSettings.lastSelectedIndex = item.id
        checkAccountOnBurgerMenu(item.id)
        // Tracks using the newly stored id, and ids other than these five are not tracked.
        when (viewSettings.lastSelectedIndex) {
            R.id.navigation_radar -> homeActivityTracker.trackRadar()
            R.id.navigation_visitors -> homeActivityTracker.trackVisitors()
            R.id.navigation_messenger -> homeActivityTracker.trackMessenger()
            R.id.navigation_travel -> homeActivityTracker.trackTravel()
            R.id.navigation_burger -> moreMenuTracker.trackOpen()
        }
    }

    override fun onTabAdded(tabData: TabData) {
        viewSettings.addTab(tabData)
        view.updateTab(tabData)
    }

    /**
     * Removes the uploaded URI and shows the next queued picture. When the queue is already empty,
     * or becomes empty, the stored signup state is cleared.
     */
    override fun onPictureUploaded(uri: String) {
        if (pendingPictureUris.isNotEmpty()) {
            pendingPictureUris.remove(uri)
            val nextPictureUri = pendingPictureUris.firstOrNull()
            when (nextPictureUri) {
                null -> resetSignupState()
                else -> showPicture(Uri.parse(nextPictureUri))
            }
        } else {
            resetSignupState()
        }
    }

    override fun logout() {
        // The manager is obtained through get() at call time, not at injection.
        logoutManager.get().logout()
    }

    override fun onResume() {
        // Restores the title from the last selected tab id.
        view.setTabTitle(HomeTabs.fragmentNameOf(viewSettings.lastSelectedIndex))
    }

    override fun start() {
        val account = accountProvider.getAccount()
        account?.location?.let { onLocationReceived(it) }
        resetTutorialState()
        showOnboardingIfNeeded()
        // Tabs are set up before selection, so the selected fragment already exists in the view.
        view.setupTabs(HomeTabs.fragmentMap().values.toList(), HomeTabs.fragmentNameOf(viewSettings.lastSelectedIndex))
        hideRestrictedTabs()
        // With a saved index the view only selects it. Otherwise radar is selected and the
        // navigation handler runs for the default item, which sets visibility, tracking and
        // lastSelectedIndex.
        if (viewSettings.hasSelectedIndex()) view.selectFragment(viewSettings.lastSelectedIndex) else view.selectFragment(R.id.navigation_radar).also { this.onNavigationItemSelected(HomeTabs.defaultItem()) }
        // The messaging token is refreshed for every status except NO_UPDATE.
        if (appStatus != AppStatus.NO_UPDATE) {
            fcmUtilsImpl.updateToken()
        }
        deleteOldDatabases()
        loadContactsOnFirstStart()
    }
}
