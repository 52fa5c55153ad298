/*
 * Backs a profile screen with LiveData. initData fixes which profile is shown. Navigation through
 * onDestinationChanged then starts either a light profile load or a full load of the profile, its
 * info item and its album items, and every result ends up in _profileLiveData. Menu flags,
 * footprint text, the quick-share grant and the contact icon are all derived from _profileLiveData
 * with map. The integer loadingState records which load ran and how it ended, and it gates
 * reloading and the more-options flag. All Rx work subscribes on the io scheduler, is observed on
 * the main thread, and is held in compositeDisposable until onCleared clears it.
 */
package com.evberio.android.app.profile.ui

import app.account.AccountDataSource
import app.analytics.album.AlbumAnalytics
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDestination
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evberio.android.app.contacts.data.contacts.local.ContactsLocalSource
import com.evberio.android.app.contacts.data.contacts.model.ContactDom
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.network.ErrorMessageMapper
import com.evberio.android.app.core.notification.PushActionReceiver
import com.evberio.android.app.core.notification.data.model.PushMessage
import com.evberio.android.app.cruise.visited.data.VisitedService
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickShareState
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.profile.data.model.PRProfileFootprint
import com.evberio.android.app.profile.data.model.ProfileDom
import app.imageformat.ConsumableValue
import app.footprints.FootprintRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.limits.LimitsDataSource
import profile.items.ProfileDataSource
import app.profile.album.ExpiryTimer
import response.ResponseHandler
import app.analytics.fraud.FraudPreventionTracker

class ProfileViewModel @Inject constructor(
    private val profileDataSource: ProfileDataSource,
    private val accountDataSource: AccountDataSource,
    private val albumDataSource: AlbumDataSource,
    private val quickshareTimerDataSource: ExpiryTimer,
    private val footprintDataSource: FootprintRepository,
    private val compositeDisposable: CompositeDisposable,
    private val responseHandler: ResponseHandler,
    private val errorConverter: ErrorMessageMapper,
    private val visitedService: VisitedService,
    private val analyticsManager: AnalyticsSender,
    private val localBroadcastManager: LocalBroadcastManager,
    private val userPreferences: AppPreferences,
    private val notificationReceiver: PushActionReceiver,
    private val contactLocalDataSource: ContactsLocalSource,
    private val limitsDataSource: LimitsDataSource,
    private val bannedUsersTracking: FraudPreventionTracker,
    private val albumsTracker: AlbumAnalytics
) : ViewModel() {

    /**
     * Set only by initData. Every load, refresh, footprint delete and destination change reads its
     * id, so calling those before initData got a non-null profile throws
     * UninitializedPropertyAccessException.
     */
    lateinit var intentProfile: ProfileDom

    /**
     * Values written here: 3 when loadProfile starts, then 2 on success or 0 on failure. 5 when
     * loadFullProfile starts, then 4 on success, or 2 or 1 on failure. 0 on reset in initData and
     * onItemsError. shouldLoadFullProfile treats any value of 3 or more as a load already begun or
     * done.
     */
    private val loadingState = MutableLiveData(0)

    private val _profileLiveData = MutableLiveData<ProfileDom>()
    val profileLiveData: LiveData<ProfileDom>
        get() = _profileLiveData

    /**
     * Holds either the loaded item list or a single ErrorItem. shouldLoadFullProfile checks its
     * first element to decide whether to reload.
     */
    private val _albumItems = MutableLiveData<List<ProfileListItem>>()
    val albumItems: LiveData<List<ProfileListItem>>
        get() = _albumItems

    private val _profileInfoItem = MutableLiveData<ProfileListItem.ProfileInfoItem>()
    val profileInfoItem: LiveData<ProfileListItem.ProfileInfoItem>
        get() = _profileInfoItem

    /**
     * Carries one-shot integer codes. updateFootprintAction, hideVisit, onHideVisitClicked and
     * onCleared all write here, so whichever posts last is what observers get.
     */
    private val _actionState = MutableLiveData<ConsumableValue<Int>>()
    val actionState: LiveData<ConsumableValue<Int>>
        get() = _actionState

    /**
     * Starts false and is set by the album query in init: true when no shared album exists or the
     * shared album has no items. Until that query returns, or if it fails, quick-share actions
     * treat the album as not empty.
     */
    private val isAlbumEmpty = MutableLiveData(false)

    /**
     * True only for a GRANTED status. A null profile, null grant or null status all map to false.
     */
    val quickShareGranted: LiveData<Boolean> = profileLiveData.map { dom ->
        dom?.sharedAlbumGrantStatus?.status ==
                QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED
    }

    private val _quickShareState = MutableLiveData<ConsumableValue<QuickShareState>>()
    val quickShareState: LiveData<ConsumableValue<QuickShareState>>
        get() = _quickShareState

    /**
     * Starts true. applyKey sets it false, and each path of loadProfileItems sets it back to true
     * except the early return when no profile is loaded.
     */
    private val _itemsLoaded = MutableLiveData(true)
    val itemsLoaded: LiveData<Boolean>
        get() = _itemsLoaded

    private val _toolbarState = MutableLiveData<ToolbarState>()
    val toolbarState: LiveData<ToolbarState>
        get() = _toolbarState

    /**
     * Runs updateFootprintAction as a side effect on each profile emission it sees, so the action
     * state follows the profile. Its own value is the given footprint string, or null.
     */
    val footprintText: LiveData<String?> = profileLiveData.map { dom ->
        updateFootprintAction(dom)
        dom?.footPrintDetails?.given
    }

    private val _errorVisible = MutableLiveData(false)
    val errorVisible: LiveData<Boolean>
        get() = _errorVisible

    // Progress is visible (0) while idle, loading the profile or loading the full profile, else gone (8)
    val progressVisibility: LiveData<Int> = loadingState.map { state ->
        if (state == 0 || state == 5 || state == 3) 0 else 8
    }

    /**
     * Written by the quick-share timer and handed out by getQuickShareTimer.
     */
    private val quickShareTimeLeft = MutableLiveData<Int>()

    /**
     * Emits six flags in a fixed order: chat, contact, footprint, delete footprint, report, more
     * options. Example: for a deactivated profile interactionDenied is true, so contact,
     * footprint, delete and report are false. Chat then follows hasMessages, and more options is
     * true only if loadingState is 4.
     */
    val menuFlags: LiveData<List<Boolean>> = profileLiveData.map { dom ->
        val interactionDenied = if (dom != null && !dom.isDeactivated && !dom.hasDeletionDate()) {
            val interaction = dom.interactionInformation
            interaction != null && !interaction.canViewProfile
        } else {
            true
        }
        val showChat = (dom != null && dom.hasMessages) ||
                (!interactionDenied && dom != null && !dom.isDeactivated)
        val showContactAction = !((dom != null && dom.isDeactivated) ||
                (dom != null && dom.isBlocked) || interactionDenied)
        val showFootprintAction = !interactionDenied && dom != null && !dom.isDeactivated
        val footprintName = dom?.footPrintDetails?.given
        val showDeleteFootprint = footprintName != null &&
                dom?.interactionInformation?.canSendFootprint == true && !interactionDenied
        val showReport = !interactionDenied && dom != null && !dom.isDeactivated
        var showMoreOptions = false
        if ((dom != null && dom.isDeactivated) || showChat || showContactAction || showFootprintAction || showReport) {
            // loadingState is read only when a profile is emitted, so a change to loadingState
            // alone does not recompute the flags. loadFullProfile posts 4 before the profile, so a
            // successful full load sees 4 here.
            val state = loadingState.value
            if (state != null && state == 4) {
                showMoreOptions = true
            }
        }
        listOf(showChat, showContactAction, showFootprintAction, showDeleteFootprint, showReport, showMoreOptions)
    }

    /**
     * Picks the first icon id when contact info exists and the profile isn't blocked, else the
     * second.
     */
    val contactIconRes: LiveData<Int> = profileLiveData.map { dom ->
        if (dom?.contactInfo != null && !dom.isBlocked) 2131231070 else 2131231069
    }

    init {
        // Runs once per ViewModel. The album query uses the first shared album only, and its
        // errors are ignored.
        analyticsManager.sendEvent("profile_open")
        albumDataSource.getAlbums()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ albums ->
                val quickShareAlbum = albums.firstOrNull { it.isShared }
                if (quickShareAlbum != null) {
                    isAlbumEmpty.postValue(!quickShareAlbum.hasItems)
                } else {
                    isAlbumEmpty.postValue(true)
                }
            }, {})
            .addTo(compositeDisposable)
    }

    /**
     * Mutates the current ProfileDom in place, keeping the received footprint, and re-posts the
     * same object so the derived values recompute. Does nothing before a profile is loaded.
     */
    private fun setFootprint(footprint: String?) {
        val dom = profileLiveData.value
        if (dom != null) {
            dom.footPrintDetails = PRProfileFootprint(footprint, dom.footPrintDetails?.received)
            _profileLiveData.postValue(dom)
        }
    }

    /**
     * Posts 0 first, then 5 on success. On failure it sets 6 synchronously and then posts 1, so
     * observers get 6 before 1. If no profile or id is loaded, no request is made and the 0 stays.
     */
    private fun hideVisit() {
        _actionState.postValue(ConsumableValue(0))
        val dom = profileLiveData.value
        if (dom != null) {
            val profileId = dom.id
            if (profileId != null) {
                compositeDisposable.add(
                    visitedService.hideVisit(profileId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ _actionState.postValue(ConsumableValue(5)) }, {
                            _actionState.value = ConsumableValue(6)
                            _actionState.postValue(ConsumableValue(1))
                        })
                )
            }
        }
    }

    /**
     * Sent after every successful full load.
     */
    private fun sendNewVisitBroadcast() {
        localBroadcastManager.sendBroadcast(Intent("ACTION_NEW_VISIT"))
    }

    /**
     * Action 4 means a footprint is set and 1 means none. Action 0 covers a missing profile, a
     * deleted, blocked, own or deactivated profile, or interaction being disallowed.
     */
    private fun updateFootprintAction(dom: ProfileDom?) {
        // The own-profile check reads the account LiveData's current value. While that is null,
        // any profile with a non-null id counts as someone else's.
        if (dom != null && !dom.hasDeletionDate() && !dom.isBlocked && accountDataSource.getAccount().value?.userId != dom.id && !dom.isDeactivated) {
            val interaction = dom.interactionInformation
            if (interaction == null || interaction.canViewProfile) {
                if (dom.footPrintDetails?.given != null) {
                    _actionState.postValue(ConsumableValue(4))
                    return
                }
                _actionState.postValue(ConsumableValue(1))
                return
            }
        }
        _actionState.postValue(ConsumableValue(0))
    }

    /**
     * Reports an existing grant with false, whereas the user-triggered paths in
     * onQuickShareShortPress and grantQuickShare pass true.
     */
    private fun notifyQuickShareAlreadyGranted(dom: ProfileDom?) {
        val status = dom?.sharedAlbumGrantStatus?.status
        if (status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
            _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareAlreadyGranted(false)))
        }
    }

    /**
     * Example: loaded id 7 and intent id 7 gives false. Loaded id 7 with intent id 9, or nothing
     * loaded, gives true.
     */
    private fun shouldLoadProfile(): Boolean {
        if (profileLiveData.value != null) {
            val dom = profileLiveData.value
            if (dom?.id == intentProfile.id) {
                return false
            }
        }
        return true
    }

    /**
     * Skips the load only when the same profile is shown, loadingState is at least 3, and the
     * first item isn't an ErrorItem. Example: same id, state 4 and items [ErrorItem] returns true.
     * An empty or null item list also returns true.
     */
    private fun shouldLoadFullProfile(): Boolean {
        val dom = profileLiveData.value
        var shouldLoad = true
        if (dom?.id == intentProfile.id) {
            if ((loadingState.value ?: 0) >= 3) {
                val items = albumItems.value
                if (!items.isNullOrEmpty()) {
                    if (albumItems.value?.get(0) !is ProfileListItem.ErrorItem) {
                        shouldLoad = false
                    }
                }
            }
        }
        return shouldLoad
    }

    /**
     * Uses setValue on errorVisible, so it must run on the main thread, as the Rx callbacks
     * observed on the main thread here do.
     */
    private fun showDeactivatedProfile() {
        val item = ProfileListItem.ErrorItem(iconRes = 2131231183, messageRes = 2132017719)
        _albumItems.postValue(listOf(item))
        _errorVisible.value = true
        _toolbarState.postValue(ToolbarState(true, 2131100570, 2131099749, 2131231350, false))
    }

    private fun showError(throwable: Throwable) {
        // An unverified-profile API error is tracked and gets its own message. Any other error is
        // mapped to a string id by errorConverter, with a default id as fallback.
        val item = if (throwable is ApiException.PrException &&
            throwable.errorCode == "AUTH_PROFILE_UNVERIFIED"
        ) {
            bannedUsersTracking.trackTheirProfileBanned()
            ProfileListItem.ErrorItem(messageRes = 2132017653)
        } else {
            val messageRes = errorConverter.mapErrorStringId(throwable, 2132017452)
            ProfileListItem.ErrorItem(messageRes = messageRes)
        }
        _albumItems.postValue(listOf(item))
        // setValue here also needs the main thread, like showDeactivatedProfile.
        _errorVisible.value = true
    }

    /**
     * The returned subscription is also added to compositeDisposable, so onCleared stops the
     * countdown.
     */
    private fun startQuickShareTimer(seconds: Long): Disposable =
        quickshareTimerDataSource.startTimer(seconds, quickShareTimeLeft).addTo(compositeDisposable)

    // Re-reads the block and interaction state of the shown profile and drops a blocked profile from the local contacts
    private fun refreshProfile(): Disposable {
        // Copies only isBlocked and interactionInformation onto the profile already shown, or uses
        // the fetched profile when none is shown, and re-posts it. A blocked result chains
        // deletion of the local contact. Errors are swallowed. Called from initData and from
        // handleActionResult with 3.
        val completable = profileDataSource.getProfile(intentProfile.id).flatMapCompletable { profileDom ->
            val dom = _profileLiveData.value ?: profileDom
            dom.isBlocked = profileDom.isBlocked
            dom.interactionInformation = profileDom.interactionInformation
            _profileLiveData.postValue(dom)
            if (profileDom.isBlocked) {
                contactLocalDataSource.deleteLocalContact(profileDom.id)
            } else {
                Completable.complete()
            }
        }
        return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { })
            .addTo(compositeDisposable)
    }

    /**
     * Called by applyKey after a tag toggle. Builds the info item synchronously and the album
     * items asynchronously.
     */
    private fun loadProfileItems() {
        val dom = profileLiveData.value ?: return
        val interaction = dom.interactionInformation
        // Interaction that forbids viewing an unblocked profile only clears the loading flag and
        // keeps the old items.
        if (interaction != null && !interaction.canViewProfile && !dom.isBlocked) {
            _itemsLoaded.postValue(true)
            return
        }
        val infoItem = profileDataSource.createProfileInfoItem(dom)
        _profileInfoItem.postValue(infoItem)
        profileDataSource.getProfileItems(dom)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ itemList ->
                _albumItems.postValue(itemList)
                _itemsLoaded.postValue(true)
            }, { onItemsError(it) })
            .addTo(compositeDisposable)
    }

    /**
     * Runs after a limit-exceeded error so the state can carry the numeric limit. A failure here
     * becomes an unknown-error state.
     */
    private fun loadQuickShareLimit() {
        limitsDataSource.getLimit("album_sharing")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ limit ->
                _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareLimitExceeded(limit.limit)))
            }, {
                _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareErrorUnknown(it)))
            })
            .addTo(compositeDisposable)
    }

    private fun onItemsError(throwable: Throwable) {
        _itemsLoaded.postValue(true)
        responseHandler.handleError(throwable, 2132017452)
        // Resetting to 0 while no profile is shown makes progressVisibility show again.
        if (profileLiveData.value == null) {
            loadingState.postValue(0)
        }
        showError(throwable)
    }

    /**
     * Checks run in order. A non-plus account posts 3. Existing footprint text shows a message and
     * posts 4. An already hidden visit shows a message and posts 2. Only otherwise is the hide
     * request sent. A null account skips the plus check.
     */
    fun onHideVisitClicked(isVisitHidden: Boolean) {
        analyticsManager.sendEvent("hide_visit_clicked")
        val account = accountDataSource.getAccount().value
        if (account != null && !account.isPlusUser()) {
            _actionState.postValue(ConsumableValue(3))
        } else if (footprintText.value != null) {
            responseHandler.showMessage(2132017546)
            _actionState.postValue(ConsumableValue(4))
        } else if (isVisitHidden) {
            responseHandler.showMessage(2132017548)
            _actionState.postValue(ConsumableValue(2))
        } else {
            hideVisit()
        }
    }

    fun onQuickShareShortPress() {
        // A pending or failed album query leaves isAlbumEmpty false, so the press goes on to the
        // grant check.
        if (isAlbumEmpty.value == true) {
            _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareAlbumEmpty))
        } else {
            if (quickShareGranted.value ?: false) {
                _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareAlreadyGranted(true)))
            } else {
                _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareShortPress))
            }
        }
    }

    fun initData(profile: ProfileDom?) {
        // Null and a repeat of the same id are ignored, so loaded data survives re-delivery. A new
        // id clears the shown profile, resets loadingState to 0 and starts refreshProfile. The
        // light and full loads wait for onDestinationChanged.
        if (profile != null && (!::intentProfile.isInitialized || profile.id != intentProfile.id)) {
            _profileLiveData.postValue(null)
            loadingState.postValue(0)
            intentProfile = profile
            refreshProfile()
        }
    }

    fun onDestinationChanged(destination: NavDestination) {
        // Each of the three known destination ids sets its own toolbar. The first also loads the
        // profile if needed and dismisses message notifications for this user. The third also
        // loads the full profile if needed and re-evaluates the footprint action. Any other id
        // changes nothing.
        when (destination.id) {
            2131361796 -> {
                loadProfileIfNeeded()
                notificationReceiver.dismissForUser(PushMessage.EVENT_NAME.MESSAGE, intentProfile.id)
                _toolbarState.postValue(ToolbarState(true, 2131099753, 2131099736, 2131231350, false))
            }

            2131361797 -> {
                _toolbarState.postValue(ToolbarState(false, 2131100570, 2131099749, 2131231350, true))
            }

            2131361798 -> {
                loadFullProfileIfNeeded()
                updateFootprintAction(profileLiveData.value)
                _toolbarState.postValue(ToolbarState(true, 2131100570, 2131099749, 2131230862, true))
            }

            else -> {}
        }
    }

    fun updateFootprint(footprint: String) {
        setFootprint(footprint)
    }

    /**
     * Hides the items until loadProfileItems posts itemsLoaded true again. If no profile is
     * loaded, it returns early and itemsLoaded stays false.
     */
    fun applyKey(key: String) {
        _itemsLoaded.postValue(false)
        userPreferences.toggleTag(key)
        loadProfileItems()
    }

    /**
     * On success, setFootprint clears only the given footprint locally. A failure is reported with
     * a fixed message id and leaves the profile unchanged.
     */
    fun deleteFootprint() {
        compositeDisposable.add(
            footprintDataSource.deleteFootprint(intentProfile.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setFootprint(null) }, { e ->
                    responseHandler.handleError(e, 2132017494)
                })
        )
    }

    fun loadProfile() {
        loadingState.postValue(3)
        compositeDisposable.add(
            profileDataSource.getProfile(intentProfile.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profileDom ->
                    profileDom.hasMessages = intentProfile.hasMessages
                    _profileLiveData.postValue(profileDom)
                    loadingState.postValue(2)
                }, { throwable ->
                    responseHandler.handleError(throwable, 2132017452)
                    loadingState.postValue(0)
                })
        )
    }

    fun trackAlbumsOpened() {
        albumsTracker.trackAllAlbumsTappedFromProfile()
    }

    fun loadProfileIfNeeded() {
        if (shouldLoadProfile()) {
            loadProfile()
        }
    }

    fun trackAlbumClicked() {
        albumsTracker.trackAlbumTappedFromProfile()
    }

    /**
     * Returns 0 for a deactivated profile. On destination 2131361798 an unblocked or absent
     * profile gets one icon and a blocked profile another. On 2131361796 only a blocked profile
     * changes the icon. Every other case falls to the default.
     */
    fun getFabIcon(destination: NavDestination?): Int {
        val dom = profileLiveData.value
        val iconRes: Int
        if (dom != null && dom.isDeactivated) {
            iconRes = 0
        } else {
            if (destination != null && destination.id == 2131361796) {
                val current = profileLiveData.value
                if (current != null && current.isBlocked) {
                    return 2131231034
                }
            } else if (destination != null && destination.id == 2131361798) {
                val current = profileLiveData.value
                if (current == null || !current.isBlocked) {
                    return 2131231035
                }
                return 2131231034
            }
            iconRes = 2131231036
        }
        return iconRes
    }

    fun trackQuickShareClicked() {
        albumsTracker.trackQuickshareAlbumTappedFromProfile()
    }

    fun loadFullProfile() {
        // On success it posts 4, then the profile, then either an error row for a non-viewable
        // unblocked profile or the album items. After that come the info item, the grant notice,
        // the footprint action and the new-visit broadcast. The early 4 lets menuFlags read the
        // finished state.
        loadingState.postValue(5)
        compositeDisposable.add(
            profileDataSource.getFullProfile(intentProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ triple ->
                    loadingState.postValue(4)
                    val first = triple.first
                    first.hasMessages = intentProfile.hasMessages
                    _profileLiveData.postValue(first)
                    val interaction = first.interactionInformation
                    if (interaction != null && !interaction.canViewProfile && !first.isBlocked) {
                        showError(ApiException.PrException())
                    } else {
                        _albumItems.postValue(triple.third)
                        _errorVisible.value = false
                    }
                    _profileInfoItem.postValue(triple.second)
                    notifyQuickShareAlreadyGranted(first)
                    updateFootprintAction(first)
                    sendNewVisitBroadcast()
                }, { throwable ->
                    if (profileLiveData.value != null) {
                        loadingState.postValue(2)
                    } else {
                        loadingState.postValue(1)
                    }
                    if (throwable is ApiException.PrException && throwable.isDeactivatedProfile()) {
                        showDeactivatedProfile()
                    } else {
                        showError(throwable)
                    }
                    updateFootprintAction(null)
                })
        )
    }

    fun trackQuickShareGranted() {
        // AlbumAnalytics has no event for a granted quick share, so nothing is sent.
    }

    fun loadFullProfileIfNeeded() {
        if (shouldLoadFullProfile()) {
            loadFullProfile()
        }
    }

    fun trackAlbumAccessRequested() {
        albumsTracker.trackRequestQuickshareFromAlbums()
    }

    /**
     * Replaces every shared album with the given one, appended at the end. Example: [A, S(shared),
     * B] with S2 becomes [A, B, S2]. Nothing changes when the album, the profile or its album list
     * is null.
     */
    fun updateQuickShareAlbum(album: PRAlbum?) {
        if (album != null) {
            val dom = profileLiveData.value ?: return
            val albums = dom.albums
            if (albums != null) {
                dom.albums = albums.filter { !it.isShared } + album
                _profileLiveData.postValue(dom)
            }
        }
    }

    /**
     * Null is stored too, which clears the contact and switches contactIconRes to its second icon.
     */
    fun updateContact(contact: ContactDom?) {
        val dom = profileLiveData.value ?: return
        dom.contactInfo = contact
        _profileLiveData.postValue(dom)
    }

    override fun onCleared() {
        _actionState.postValue(ConsumableValue(0))
        // Disposes every pending request and the quick-share timer.
        compositeDisposable.clear()
    }

    /**
     * Starts the timer and returns the shared quickShareTimeLeft, so callers observe that one
     * LiveData.
     */
    fun getQuickShareTimer(seconds: Long): LiveData<Int> {
        startQuickShareTimer(seconds)
        return quickShareTimeLeft
    }

    /**
     * Does nothing before a profile is loaded. An empty album or an existing grant ends early with
     * the same states as a short press.
     */
    fun grantQuickShare() {
        val dom = profileLiveData.value ?: return
        if (isAlbumEmpty.value == true) {
            _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareAlbumEmpty))
            return
        }
        if (quickShareGranted.value ?: false) {
            _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareAlreadyGranted(true)))
            return
        }
        compositeDisposable.add(
            albumDataSource.getQuickSharingStatus(dom.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ descriptor ->
                    dom.sharedAlbumGrantStatus = descriptor
                    _profileLiveData.postValue(dom)
                    _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareGranted(descriptor)))
                }, { e ->
                    if (e is ApiException.PrException && e.isLimitExceeded()) {
                        loadQuickShareLimit()
                    } else if (e is ApiException.PrException && e.isQuickshareAlreadySharedException()) {
                        _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareAlreadyGranted(true)))
                    } else {
                        _quickShareState.postValue(ConsumableValue(QuickShareState.QuickShareErrorUnknown(e)))
                    }
                })
        )
    }

    fun handleActionResult(result: Int?) {
        // 1 shows a message, 2 reports an error with a fixed message id, and 3 refreshes block and
        // interaction state. Null and any other value are ignored.
        when (result) {
            1 -> responseHandler.showMessage(2132019366)
            2 -> responseHandler.handleError(Throwable(), 2132017715)
            3 -> refreshProfile()
        }
    }

    companion object
}
