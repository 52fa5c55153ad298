/*
 * Keeps the state of a profile screen for one chosen profile. It loads that profile, with or
 * without its items, through ProfileDataSource and exposes the results, the loading state, the
 * footprint state and the quick-share state as LiveData. initProfile must run before anything
 * else, because intentProfile is lateinit and nearly every load reads its id; navigation changes
 * then decide what to fetch. The menu flags, contact icon, footprint text and quick-share flag are
 * all mapped from profileLive, so any in-place change to the profile is handed to profileLive
 * again. Every RxJava subscription is added to one CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.profile.model

import analytics.AnalyticsManager
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.navigation.NavDestination
import broadcast.LocalBroadcaster
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.QuickShareState
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.profile.PRProfileFootprint
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.data.contacts.ContactDom
import com.evberio.android.app.datalocal.contacts.ContactLocalDataSource
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.fcm.models.PushMessage
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.ErrorConverter
import com.evberio.android.app.network.api.services.VisitedService
import com.evberio.android.app.profile.model.data.ProfileToolbarConfig
import com.evberio.android.app.push.NotificationReceiver
import com.evberio.android.app.utils.Event
import datasources.AlbumDataSource
import datasources.FootprintDataSource
import datasources.QuickShareTimerDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import limits.LimitsDataSource
import responses.ResponseHandler
import rx.applySchedulers
import tracking.AlbumsTracker
import tracking.BannedUsersTracking

/**
 * The injected CompositeDisposable collects every subscription made in this class and is disposed
 * in onCleared, so work started after that point has nothing to dispose it.
 */
class ProfileViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val accountDataSource: AccountDataSource,
    private val albumDataSource: AlbumDataSource,
    private val quickshareTimerDataSource: QuickShareTimerDataSource,
    private val footprintDataSource: FootprintDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val errorConverter: ErrorConverter,
    private val visitedService: VisitedService,
    private val analyticsManager: AnalyticsManager,
    private val localBroadcastManager: LocalBroadcaster,
    private val userPreferences: UserPreferences,
    private val notificationReceiver: NotificationReceiver,
    private val contactLocalDataSource: ContactLocalDataSource,
    private val limitsDataSource: LimitsDataSource,
    private val bannedUsersTracking: BannedUsersTracking,
    private val albumsTracker: AlbumsTracker
) : ViewModel() {
    companion object

    /**
     * Set only by initProfile. Reading it earlier, as onNavigationChanged or any load method does,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var intentProfile: ProfileDom
    /**
     * Starts at 0. loadProfileDetails sets 3, then 2 on success or 0 on failure.
     * loadProfileWithItems sets 5, then 4 on success, or 2 or 1 on failure. It is read by
     * loadingVisible, by the progress flag in menuVisibility and by needsQuickShareConfirm.
     */
    private val loadingState = MutableLiveData<Int>(0)

    private val profileLive = MutableLiveData<ProfileDom?>()
    val profileLiveValue get(): LiveData<ProfileDom?> = profileLive

    private val items = MutableLiveData<List<ProfileViewItem>>()
    val itemsLive get(): LiveData<List<ProfileViewItem>> = items

    private val visitStatus = MutableLiveData<ProfileViewItem.Header>()
    val visitStatusLive get(): LiveData<ProfileViewItem.Header> = visitStatus

    private val footprintState = MutableLiveData<Event<Int?>>()
    val footprintStateLive get(): LiveData<Event<Int?>> = footprintState
    private val albumShareEmpty = MutableLiveData(false)

    /**
     * True only when the descriptor status is GRANTED; a null profile or descriptor gives false.
     * onQuickShareShortPress and requestQuickShare read its value directly, and a mapped LiveData
     * only updates while it has an active observer.
     */
    private val quickShareGranted = profileLiveValue.map {
        it?.quickSharingAccessDescriptor?.status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED
    }
    val quickShareGrantedLive get(): LiveData<Boolean> = quickShareGranted
    private val quickShareState = MutableLiveData<Event<QuickShareState>>()
    val quickShareStateLive get(): LiveData<Event<QuickShareState>> = quickShareState
    private val loadedFlag = MutableLiveData(true)
    val loadedFlagLive get(): LiveData<Boolean> = loadedFlag
    private val toolbarConfig = MutableLiveData<ProfileToolbarConfig>()
    val toolbarConfigLive get(): LiveData<ProfileToolbarConfig> = toolbarConfig

    /**
     * As a side effect, this recomputes footprintState on every profile change while the mapped
     * value is observed. onHideVisitClicked reads its value directly.
     */
    private val footprintText = profileLiveValue.map {
        updateFootprintState(it)
        it?.footprint?.given
    }
    val footprintTextLive get(): LiveData<String?> = footprintText

    private val errorVisible = MutableLiveData(false)
    val errorVisibleLive get(): LiveData<Boolean> = errorVisible

    /**
     * Worked through: states 0, 3 and 5 give 0. States 1, 2 and 4 give 8, so after
     * loadProfileWithItems succeeds and sets 4, the result is 8.
     */
    private val loadingVisible = loadingState.map { state ->
        // 0 = visible, 8 = gone
        if (state == 0 || state == 5 || state == 3) 0 else 8
    }
    val loadingVisibleLive get(): LiveData<Int> = loadingVisible

    private val quickShareTimerLive = MutableLiveData<Int>()
    /**
     * The consumer reads the six flags by position, so their order must stay fixed. A null profile
     * counts as deactivated.
     */
    private val menuVisibility = profileLiveValue.map { profile: ProfileDom? ->
        val isDeactivated =
            profile == null || profile.isDeleted || profile.isDeactivated ||
                    profile.interactionInformation?.isAccessible == false
        // Elvis binds tighter than || and && binds tighter than ||, so this is (intentFlag or
        // false) || (isBlocked && isOwnProfile == false).
        val showUnblock = profile?.intentFlag ?: false || profile?.isBlocked == true && profile.isOwnProfile == false
        val showBlock =
            !(profile?.isOwnProfile ?: false || profile?.isBlocked ?: false || isDeactivated)
        val showReport = !isDeactivated && profile?.isOwnProfile == false
        val showVisitedButton =
            profile?.footprint?.given != null && profile.interactionInformation?.canSeeFootprints ?: false &&
                    !isDeactivated

        val showShareAlbum = !isDeactivated && profile?.isOwnProfile == false

        // loadingState is read only when profileLive changes, so a change to loadingState alone
        // does not recompute this flag.
        val progressBarVisible = (profile?.isOwnProfile ?: false || showUnblock || showBlock || showReport || showShareAlbum) && loadingState.value == 4

        listOf(showUnblock, showBlock, showReport, showVisitedButton, showShareAlbum, progressBarVisible)
    }
    val menuVisibilityLive get(): LiveData<List<Boolean>> = menuVisibility

    /**
     * The saved-contact icon is used only when a contact is attached and the profile is not
     * blocked.
     */
    private val contactIcon = profileLiveValue.map { profile ->
        if (profile?.contact != null && !profile.isBlocked) R.drawable.ic_menu_contact_saved else R.drawable.ic_menu_contact
    }
    val contactIconLive get(): LiveData<Int> = contactIcon

    /**
     * Each album emission sets albumShareEmpty to true when there is no quick-share album or that
     * album has no pictures. Errors from the album stream are ignored.
     */
    init {
        analyticsManager.trackEvent("profile_open")
        albumDataSource.observeAlbums()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ albums ->
                albums.firstOrNull { it.isQuickShareAlbum }?.let {
                    albumShareEmpty.m(!it.hasPictures)
                } ?: albumShareEmpty.m(true)
            }, {})
            .addTo(compositeDisposable)
    }

    /**
     * A local broadcast with this action is sent after each successful loadProfileWithItems.
     */
    private fun broadcastNewVisit() {
        val intent = Intent("ACTION_NEW_VISIT")
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Maps the profile to a footprint event. A null, deactivated, blocked, deleted, own or
     * inaccessible profile gives 0, a given footprint gives 4, and otherwise 1. For example, a
     * visible profile with footprint.given == null gives 1.
     */
    private fun updateFootprintState(profile: ProfileDom?) {
        val isDeactivated =
            profile == null || profile.isDeactivated || profile.isBlocked || profile.isDeleted ||
                    profile.isOwnProfile || profile.interactionInformation?.isAccessible == false
        if (isDeactivated) {
            footprintState.m(Event(0))
            return
        }

        val visitExists = profile?.footprint?.given != null
        if (visitExists) {
            footprintState.m(Event(4))
        } else {
            footprintState.m(Event(1))
        }
    }

    /**
     * Acts only on GRANTED and passes false; the user-action paths pass true. Other statuses leave
     * quickShareState untouched.
     */
    private fun updateQuickShareState(profile: ProfileDom?) {
        val status = profile?.quickSharingAccessDescriptor?.status
        if (status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            quickShareState.m(Event(QuickShareState.QuickShareAlreadyGranted(false)))
        }
    }

    /**
     * True when nothing is loaded or the loaded profile's id differs from intentProfile. This
     * keeps requestQuickShareOrLoad from refetching when the overview is shown again for the same
     * profile.
     */
    private fun isOtherProfile(): Boolean {
        return profileLive.value == null || profileLive.value?.id != intentProfile.id
    }

    /**
     * Returns false only when the loaded profile matches intentProfile, loadingState is at least
     * 3, and the first item is not Empty. For example, after a failed load that set state 1, it
     * returns true, so the caller loads again.
     */
    private fun needsQuickShareConfirm(): Boolean {
        if (profileLive.value?.id != intentProfile.id) {
            return true
        }
        // State 3-5 indicate loading OR already loaded
        val loading = loadingState.value ?: 0
        if (loading >= 3) {
            // An empty item is shown on deactivated profiles and on errors.
            val currentItems = items.value
            if (!currentItems.isNullOrEmpty() && currentItems[0] !is ProfileViewItem.Empty) {
                return false
            }
        }
        return true
    }

    /**
     * Leaves a single Empty item, which needsQuickShareConfirm treats as a reason to load again.
     * It also switches the toolbar to the filled style.
     */
    private fun showEmptyState() {
        val emptyState = ProfileViewItem.Empty(
            imageResId = R.drawable.ic_error,
            msgResId = R.string.error_profile_deactivated
        )
        this.items.m(listOf(emptyState))

        errorVisible.p(true)
        toolbarConfig.m(
            ProfileToolbarConfig(
                true,
                R.color.shape_item_fill,
                R.color.black,
                R.drawable.shape_item_outline,
                false
            )
        )
    }

    /**
     * The AUTH_PROFILE_UNVERIFIED code is tracked and gets its own message. Any other error is
     * mapped by errorConverter, falling back to the generic profile error text.
     */
    private fun showErrorState(throwable: Throwable) {
        this.items.m(
            listOf(
                if (
                    throwable is ApiException.PrException &&
                    throwable.errorCode == "AUTH_PROFILE_UNVERIFIED"
                ) {
                    bannedUsersTracking.trackUnverifiedProfile()
                    ProfileViewItem.Empty(msgResId = R.string.error_profile_unverified)
                } else {
                    ProfileViewItem.Empty(
                        msgResId = errorConverter.getErrorMessageRes(
                            throwable,
                            R.string.error_profile_properties_failed
                        )
                    )
                }
            )
        )
        errorVisible.p(true)
    }

    /**
     * Each call starts another timer writing into the same quickShareTimerLive, and each one is
     * added to compositeDisposable.
     */
    private fun scheduleQuickShareTimer(expireTime: Long) =
        quickshareTimerDataSource.startTimer(expireTime, quickShareTimerLive).addTo(compositeDisposable)

    /**
     * Refetches the profile and copies only isBlocked and interactionInformation into the profile
     * already loaded, falling back to the fetched one when none is loaded. When the profile is
     * blocked, the local contact is deleted. Errors are swallowed.
     */
    private fun updateBlockedState() =
        profileDataSource.fetchProfile(intentProfile.id)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { profile ->
                val current = profileLive.value ?: profile
                // Changing the existing object in place keeps its other loaded fields, such as
                // footprint and albums, while the mapped LiveData still recompute.
                profileLive.m(current.apply {
                    isBlocked = profile.isBlocked
                    interactionInformation = profile.interactionInformation
                })
                if (profile.isBlocked) contactLocalDataSource.deleteContact(profile.id).subscribeOn(Schedulers.io()) else Completable.complete()
            }
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = {})
            .addTo(compositeDisposable)

    /**
     * A null profile or the same id is ignored. Otherwise profileLive is reset to null and
     * loadingState to 0, so isOtherProfile returns true and the next overview navigation loads the
     * new profile.
     */
    fun initProfile(profile: ProfileDom?) {
        if (profile != null && (!this::intentProfile.isInitialized || profile.id != intentProfile.id)) {
            profileLive.m(null)
            loadingState.m(0)
            intentProfile = profile
            updateBlockedState()
        }
    }

    /**
     * Destinations other than the three handled here are ignored.
     */
    fun onNavigationChanged(destination: NavDestination) {
        when (destination.id) {
            R.id.profile_overview -> {
                requestQuickShareOrLoad()
                // Clears message notifications tied to this profile id while its overview is
                // shown.
                notificationReceiver.clearNotifications(PushMessage.EVENT_NAME.MESSAGE, intentProfile.id)
                toolbarConfig.m(
                    ProfileToolbarConfig(
                        true,
                        R.color.toolbar_transparent,
                        R.color.shape_item_bg,
                        R.drawable.shape_item_outline,
                        false
                    )
                )
            }
            R.id.search -> {
                toolbarConfig.m(
                    ProfileToolbarConfig(
                        false,
                        R.color.shape_item_fill,
                        R.color.black,
                        R.drawable.shape_item_outline,
                        true
                    )
                )
            }
            R.id.upload -> {
                // On the upload destination, items are loaded only when needsQuickShareConfirm
                // asks for them. The footprint state is refreshed from the current profile either
                // way.
                loadItemsIfNeeded()
                updateFootprintState(profileLive.value)
                toolbarConfig.m(
                    ProfileToolbarConfig(
                        true,
                        R.color.shape_item_fill,
                        R.color.black,
                        R.drawable.shape_item_visited,
                        true
                    )
                )
            }
        }
    }

    fun requestQuickShareOrLoad() {
        if (isOtherProfile()) {
            loadProfileDetails()
        }
    }

    fun setFootprint(footprint: String) {
        updateFootprint(footprint = footprint)
    }

    /**
     * Fetches the profile without items. The fetched intentFlag is overwritten with the one from
     * intentProfile, because the menu flags read it.
     */
    fun loadProfileDetails() {
        loadingState.m(3)
        compositeDisposable.add(
            profileDataSource.fetchProfile(intentProfile.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.intentFlag = intentProfile.intentFlag
                    profileLive.m(it)
                    loadingState.m(2)
                }, {
                    responseHandler.handleError(it, R.string.error_profile_properties_failed)
                    loadingState.m(0)
                })
        )
    }

    fun loadItemsIfNeeded() {
        if (needsQuickShareConfirm()) {
            loadProfileWithItems()
        }
    }

    /**
     * Own profile gives 0. On the overview, a blocked profile gives the filled icon. On upload, a
     * blocked profile gives the filled icon and any other, including null, gives the add icon. All
     * remaining cases give ic_contacts.
     */
    fun getMenuIconRes(navDestination: NavDestination?): Int {
        val currentProfile = profileLive.value

        if (currentProfile?.isOwnProfile == true) {
            return 0
        }

        if (navDestination?.id == R.id.profile_overview) {
            val profile = profileLive.value
            if (profile?.isBlocked == true) {
                return R.drawable.ic_contacts_filled
            }
        } else if (navDestination?.id == R.id.upload) {
            val profile = profileLive.value
            if (profile?.isBlocked == true) {
                return R.drawable.ic_contacts_filled
            }
            return R.drawable.ic_contact_add
        }
        return R.drawable.ic_contacts
    }

    /**
     * The success value is destructured into profile, header and item list. A profile that is
     * inaccessible and not blocked shows an error item in place of its items.
     */
    fun loadProfileWithItems() {
        loadingState.m(5)

        compositeDisposable.add(
            profileDataSource.fetchProfileWithItems(intentProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (profile, visitState, items) ->
                    loadingState.m(4)
                    profileLive.m(profile.apply {
                        intentFlag = intentProfile.intentFlag
                    })

                    if (profile.interactionInformation?.isAccessible == false && !profile.isBlocked) {
                        // A fresh PrException carries no specific error code, so showErrorState
                        // maps it through errorConverter.
                        showErrorState(ApiException.PrException())
                    } else {
                        this.items.m(items)
                        errorVisible.p(false)
                    }

                    visitStatus.m(visitState)
                    updateQuickShareState(profile)
                    updateFootprintState(profile)
                    broadcastNewVisit()
                }, {
                    // When the earlier profile details are still present, this falls back to 2;
                    // when nothing was loaded, it falls back to 1. Both hide the loading
                    // indicator.
                    if (profileLive.value != null) {
                        loadingState.m(2)
                    } else {
                        loadingState.m(1)
                    }

                    if (it is ApiException.PrException && it.isDeactivatedProfile()) {
                        showEmptyState()
                    } else {
                        showErrorState(it)
                    }
                    // Passing null forces footprint event 0 after any failure.
                    updateFootprintState(null)
                })
        )
    }

    /**
     * Loads the header and the items of the current profile, unless it is not accessible.
     */
    private fun loadProfileItems() {
        // acceptKey sets loadedFlag to false before calling this. The inaccessible path and both
        // subscription callbacks set it back to true.
        val profile = profileLive.value ?: return
        if (profile.interactionInformation?.isAccessible == false && !profile.isBlocked) {
            loadedFlag.m(true)
            return
        }
        // The header is built synchronously from the current profile before the items are fetched.
        val status = profileDataSource.createHeader(profile)
        visitStatus.m(status)

        profileDataSource.fetchProfileItems(profile).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                items.m(it)
                loadedFlag.m(true)
            }, { handleLoadError(it) })
            .addTo(compositeDisposable)
    }

    /**
     * loadingState is reset to 0 only when no profile has been loaded. The error item is shown in
     * either case.
     */
    private fun handleLoadError(throwable: Throwable) {
        loadedFlag.m(true)
        responseHandler.handleError(throwable, R.string.error_profile_properties_failed)
        if (profileLive.value == null) {
            loadingState.m(0)
        }
        showErrorState(throwable)
    }

    /**
     * Replaces only the given footprint and keeps the received one. This does nothing when no
     * profile is loaded.
     */
    private fun updateFootprint(footprint: String?) {
        profileLive.value?.apply {
            this.footprint = PRProfileFootprint(footprint, this.footprint?.received)
            profileLive.m(this)
        }
    }

    /**
     * On success, the given footprint is cleared, so footprintText becomes null and the footprint
     * state is recomputed through its mapping.
     */
    fun deleteFootprint() {
        compositeDisposable.add(
            footprintDataSource.deleteFootprint(intentProfile.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { updateFootprint(footprint = null) },
                    { responseHandler.handleError(it, R.string.profile_actions_visited_failed) })
        )
    }

    /**
     * Event 0 is emitted at once. Success then leads to 5; failure emits 6 followed directly by 1.
     */
    private fun hideVisit() {
        footprintState.m(Event(0))
        profileLive.value?.id?.let { profileId ->
            compositeDisposable.add(
                visitedService.hideVisit(profileId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ visitHidden() }, {
                        footprintState.m(Event(6))
                        footprintState.m(Event(1))
                    })
            )
        }
    }

    private fun visitHidden() {
        footprintState.m(Event(5))
    }

    /**
     * Checks run in order. A non-premium account gives 3; a null account or null premium flag
     * skips this branch. Next, a footprint already given shows the hint and gives 4, and an own
     * footprint shows the confirmation and gives 2. For example, a premium user with no given
     * footprint and isOwnFootprint false reaches hideVisit.
     */
    fun onHideVisitClicked(isOwnFootprint: Boolean) {
        analyticsManager.trackEvent("hide_visit_clicked")
        if (accountDataSource.account.value?.isPremium == false) {
            footprintState.m(Event(3))
        } else if (footprintText.value != null) {
            responseHandler.showMessage(R.string.profile_visited_remove_footprint_hint)
            footprintState.m(Event(4))
        } else if (isOwnFootprint) {
            responseHandler.showMessage(R.string.profile_visited_remove_confirm)
            footprintState.m(Event(2))
        } else {
            hideVisit()
        }
    }

    /**
     * An empty quick-share album is checked before the granted state.
     */
    fun onQuickShareShortPress() {
        if (albumShareEmpty.value == true) {
            quickShareState.m(Event(QuickShareState.QuickShareAlbumEmpty))
        } else if (quickShareGranted.value == true) {
            quickShareState.m(Event(QuickShareState.QuickShareAlreadyGranted(true)))
        } else {
            quickShareState.m(Event(QuickShareState.QuickShareShortPress))
        }
    }

    /**
     * Does nothing when no profile is loaded. The same empty and granted checks as the short press
     * run before any network call.
     */
    fun requestQuickShare() {
        val profile = profileLive.value ?: return

        if (albumShareEmpty.value == true) {
            quickShareState.m(Event(QuickShareState.QuickShareAlbumEmpty))
            return
        }

        if (quickShareGranted.value == true) {
            quickShareState.m(Event(QuickShareState.QuickShareAlreadyGranted(true)))
            return
        }

        compositeDisposable.add(
            albumDataSource.quickShare(profile.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Storing the descriptor and handing the profile to profileLive again
                    // recomputes quickShareGranted for later presses.
                    profile.quickSharingAccessDescriptor = it
                    profileLive.m(profile)
                    quickShareState.m(Event(QuickShareState.QuickShareGranted(it)))
                }, {
                    if (it is ApiException.PrException && it.isLimitExceeded()) {
                        handleQuickShareLimit()
                    } else if (it is ApiException.PrException && it.isQuickshareAlreadySharedException()) {
                        quickShareState.m(Event(QuickShareState.QuickShareAlreadyGranted(true)))
                    } else {
                        quickShareState.m(Event(QuickShareState.QuickShareErrorUnknown(it)))
                    }
                })
        )
    }

    /**
     * Makes a second request only to read the limit value. If that request fails, the result is
     * reported as an unknown quick-share error.
     */
    private fun handleQuickShareLimit() {
        limitsDataSource.getQuickShareLimit()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                quickShareState.m(
                    Event(
                        QuickShareState.QuickShareLimitExceeded(
                            it.limit
                        )
                    )
                )
            }, {
                quickShareState.m(
                    Event(
                        QuickShareState.QuickShareErrorUnknown(
                            it
                        )
                    )
                )
            })
            .addTo(compositeDisposable)
    }

    /**
     * A null album, no loaded profile or null albums make this a no-op. Every quick-share album is
     * removed and the given album is appended, so [A, Q, B] with N becomes [A, B, N].
     */
    fun removeAlbumFromProfile(removedAlbum: PRAlbum?) {
        removedAlbum?.let { album ->
            val profile = profileLive.value ?: return
            profile.albums?.toMutableList()?.apply {
                removeAll { it.isQuickShareAlbum }
                add(album)
                profile.albums = this
                profileLive.m(profile)
            }
        }
    }

    /**
     * Stores the key and reloads the profile items.
     */
    fun acceptKey(key: String) {
        // loadedFlag is false while the items reload and is set back to true by loadProfileItems.
        loadedFlag.m(false)
        userPreferences.saveAccessKey(key)
        loadProfileItems()
    }

    /**
     * Every call returns the same quickShareTimerLive instance, which may be fed by more than one
     * timer.
     */
    fun scheduleQuickShareTimerFor(key: Long): LiveData<Int> {
        scheduleQuickShareTimer(key)
        return quickShareTimerLive
    }

    /**
     * Code 1 shows a message, code 2 reports a generic failure, and code 3 refreshes the blocked
     * state. Any other code, including null, is ignored.
     */
    fun handleErrorCode(errCode: Int?) {
        when (errCode) {
            1 -> responseHandler.showMessage(R.string.reported_another_user)
            2 -> responseHandler.handleError(Throwable(), R.string.profile_failed_alert_message)
            3 -> updateBlockedState()
        }
    }

    override fun onCleared() {
        // The footprint state is reset before disposal, and no pending subscription delivers
        // results afterwards.
        footprintState.m(Event(0))
        compositeDisposable.dispose()
    }

    /**
     * These delegate straight to albumsTracker and change no state here.
     */
    fun trackAlbumsOpened() = albumsTracker.trackOpened()
    fun trackAlbumsClosed() = albumsTracker.trackClosed()
    fun trackAlbumsShared() = albumsTracker.trackShared()
    fun trackAlbumsDeleted() = albumsTracker.trackDeleted()
    fun trackAlbumsRefreshed() = albumsTracker.trackRefreshed()

    /**
     * Does nothing without a loaded profile. Setting the contact and handing the profile to
     * profileLive again recomputes contactIcon.
     */
    fun setContact(contact: ContactDom?) {
        val profile = profileLive.value ?: return
        profile.contact = contact
        profileLive.m(profile)
    }
}
