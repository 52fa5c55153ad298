/*
 * Drives the edit-profile screen. It keeps the last shown profile, a chosen location, verification
 * info and a set of per-section flags, and rebuilds the list of profile items from them whenever
 * one of these changes. Edits become requests to the profile repository, album source or account
 * source, run on the IO scheduler with results handled on the main thread. Most successful saves
 * reload the profile. Every subscription goes into one CompositeDisposable, so dispose should run
 * when the screen goes away.
 */
package editprofile.ui

import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.profile.navigation.ProfileStat
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.network.ErrorMessageMapper
import com.evberio.android.app.core.ui.PRTextLink
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.profile.data.model.BedAndBreakfastRequest
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import com.evberio.android.app.profile.data.model.personal_information.DickSize
import com.evberio.android.app.profile.data.model.personal_information.SteppedValues
import com.evberio.android.app.profile.edit.ui.ProfileEditView
import com.evberio.android.app.profile.ui.ProfileListItem
import com.evberio.android.app.profile.ui.StatType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import profile.repository.ProfileRepository
import response.ResponseHandler

class ProfileEditPresenter @Inject constructor(
    private val view: EditProfileView,
    private val compositeDisposable: CompositeDisposable,
    private val dataSource: ProfileRepository,
    private val crashlytics: CrashlyticsInterface,
    private val accountProvider: AccountProvider,
    private val accountDataSource: AccountDataSource,
    private val responseHandler: ResponseHandler,
    private val errorConverter: ErrorMessageMapper,
    private val albumDataSource: AlbumDataSource,
) : ProfileEditView {

    /**
     * Last profile passed to showProfile. Most handlers that read it skip their work while it is
     * null.
     */
    private var profile: ProfileDom? = null

    /**
     * Location from setLocation. In onDone it wins over the account's stored location, and its
     * name feeds the summary item.
     */
    private var userLocation: UserLocation? = null

    /**
     * Per-section flags, all false at start. onItemSelected flips them, and buildProfileStats
     * passes each one to a repository item builder.
     */
    private var showMatchFilter: Boolean = false
    private var showLocationFilter: Boolean = false
    private var showHealthFilter: Boolean = false
    private var showSmokingFilter: Boolean = false
    private var showPrivacyFilter: Boolean = false
    private var showHardcoreFilter: Boolean = false
    private var showPartnerFilter: Boolean = false

    private var verificationInfo: VerificationInfoDom? = null

    /**
     * If neither a chosen location nor an account location exists, nothing is shown.
     */
    override fun onDone() {
        (userLocation ?: accountProvider.account?.location)?.let { location ->
            view.showLocation(location)
        }
    }

    /**
     * Does nothing until a profile has been shown.
     */
    fun refreshStats() {
        profile?.let { profile ->
            view.showPrivacyOptions(buildProfileStats(profile))
        }
    }

    /**
     * Order matters. updateOnlineStatus compares against the previous profile, so it must run
     * before profile is replaced, and refreshStats must run after so the list is built from the
     * new profile.
     */
    override fun showProfile(newProfile: ProfileDom) {

        updateHeader(newProfile)
        updateOnlineStatus(profile, newProfile)
        profile = newProfile

        refreshStats()
    }

    override fun onProfileLoaded(user: ProfileDom) {
        view.showProfile(user)
    }

    override fun setLocation(location: UserLocation) {
        userLocation = location
        refreshStats()
    }

    override fun setProfileSettings(stat: ProfileStat) {
        onLinkedProfilesChanged(listOf(stat))
    }

    /**
     * An empty address is ignored. A non-empty one clears the location flag and is saved as a
     * visible bed-and-breakfast entry, with the coordinates narrowed to Float.
     */
    override fun showPlace(lat: Double, lng: Double, address: String) {
        if (address.isNotEmpty()) {
            showLocationFilter = false
            saveBedAndBreakfast(lat = lat.toFloat(),
                lng = lng.toFloat(),
                locationName = address,
                visible = true)
        }

    }


    /**
     * Handle updates of main profile section item.
     */
    private fun updateHeader(profile: ProfileDom) {
        view.showPicture(profile.previewPicture)
    }

    /**
     * Pushes the status only when it changed. On the first profile (old is null) any non-null
     * status is shown; a change to null is never pushed.
     */
    private fun updateOnlineStatus(oldProfile: ProfileDom?, newProfile: ProfileDom) {
        if (oldProfile?.onlineStatus != newProfile.onlineStatus) {
            newProfile.onlineStatus?.let {
                view.showOnlineStatus(it)
            }
        }
    }

    /**
     * After this, pending requests are cancelled, and any later addTo disposes its subscription
     * immediately.
     */
    override fun dispose() = compositeDisposable.dispose()

    private fun saveBedAndBreakfast(lat: Float, lng: Float, locationName: String, visible: Boolean) {
        val request = BedAndBreakfastRequest(lat, lng, locationName, visible)
        val existingBedBreakfast = profile?.bedBreakfast
        // If the current profile already has an entry, it is updated; otherwise a new one is
        // created. With no profile loaded yet, creation is chosen.
        val updateExisting =
            if (existingBedBreakfast != null) dataSource.updateBedAndBreakfast(request) else null
        (updateExisting ?: dataSource.createBedAndBreakfast(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { reloadProfile() },
                { error -> responseHandler.showError(error, R.string.edit_profile_error) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Re-saves the stored entry with only visibility changed. Does nothing without a profile or an
     * entry.
     */
    override fun onVisibilityToggled(visible: Boolean) {
        profile?.bedBreakfast?.let {
            saveBedAndBreakfast(it.lat, it.long, it.name, visible)
        }
    }

    /**
     * A null info is ignored, so earlier verification info stays in the summary.
     */
    override fun showVerificationInfo(info: VerificationInfoDom?) {
        if (info != null) {
            verificationInfo = info
            refreshStats()
        }
    }

    override fun hideProgress() {
        view.hideLoading()
        loadMyProfile()
    }

    /**
     * Removes the picture from the folder. On success it follows the added-picture path: clear
     * fields, reload, then show a success message.
     */
    override fun updatePicture(folderId: String, picture: PictureDom) {
        view.hideLoading()
        albumDataSource.removePicture(picture.id, folderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    onPictureAdded(picture)
                },
                { showSaveError(it) }
            )
            .addTo(compositeDisposable)
    }

    private fun onPictureAdded(picture: PictureDom) {

        view.clearFields()
        loadMyProfile()
        responseHandler.showMessage(R.string.edit_profile_success)
    }

    private fun showSaveError(throwable: Throwable) {

        with(view) {
            clearFields()
        }
        responseHandler.showError(throwable, R.string.edit_profile_error_picture)
    }

    /**
     * Builds the list with the summary first, then related items, then the section groups with
     * their flags, and album items last. A missing location gives an empty location name.
     */
    fun buildProfileStats(profile: ProfileDom): List<ProfileListItem> {

        val locationName = userLocation?.locationName ?: ""
        return (
            listOf(
                dataSource.buildProfileSummary(profile = profile,
                    verificationInfoDomForum = verificationInfo,
                    locationName = locationName)
            ) + dataSource.buildRelatedItems(profile) +
                dataSource.buildHeaderItem(showPrivacyFilter, profile) +
                dataSource.buildPhotoItem(showLocationFilter, profile) +
                dataSource.buildInfoItems(showMatchFilter, profile) +
                dataSource.buildSexualItems(showHealthFilter, profile) +
                dataSource.buildPersonalItems(showPartnerFilter, profile) +
                dataSource.buildHobbyItems(showSmokingFilter, profile) +
                dataSource.buildCountItem(showHardcoreFilter, profile) +
                dataSource.buildAlbumItems(profile)
        )
    }


    /**
     * Success only clears the view's fields, since the loaded value is not used here; failure goes
     * to showProfileLoadError.
     */
    private fun loadMyProfile() {
        dataSource.loadProfileWithAlbums()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { view.clearFields() },
                { showProfileLoadError(it) }
            )
            .addTo(compositeDisposable)
    }


    override fun onRefresh() {
        view.showSaveSuccess()
    }


    /**
     * The message falls back to the connection text. Only ApiException.PrException errors are
     * recorded to crash reporting, wrapped with a context message.
     */
    private fun showProfileLoadError(throwable: Throwable) {
        view.clearFields()
        val errorId = errorConverter.mapErrorStringId(throwable, R.string.connection_issue_text)
        view.showError(errorId)
        if (throwable is ApiException.PrException) {
            crashlytics.recordException(Throwable("EditProfilePresenter getMyProfile onFailure: $throwable", throwable))
        }
    }

    private fun reloadProfile() {
        loadMyProfile()
        view.hideKeyboard()
    }


    /**
     * Height and weight stats get defaults before the view shows them.
     */
    override fun onAddClicked() {
        profile?.let {
            val birthdateStat = ProfileStat.BirthdateStat().loadFromProfile(it)
            val heightStat = ProfileStat.HeightStat().loadFromProfile(it)
            val weightStat = ProfileStat.WeightStat().loadFromProfile(it)
            applyDefaultHeight(heightStat)
            applyDefaultOffset(weightStat)
            view.showStats(birthdateStat, heightStat, weightStat)
        }
    }

    /**
     * A first value of -1 marks no entry and becomes 140. This throws if values is null or empty.
     */
    private fun applyDefaultHeight(stat: ProfileStat) {
        if (stat.values!![0] == -1) {
            stat.values = arrayOf(140)
        }
    }

    /**
     * Same rule as for height, with a default of 45.
     */
    private fun applyDefaultOffset(stat: ProfileStat) {
        if (stat.values!![0] == -1) {
            stat.values = arrayOf(45)
        }
    }

    /**
     * Removes the bed-and-breakfast entry. Success reloads the profile and hides the keyboard.
     */
    override fun onEditClicked() {
        dataSource.removeBedAndBreakfast()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { reloadProfile() },
                { error -> responseHandler.showError(error, R.string.edit_profile_error) }
            )
            .addTo(compositeDisposable)
    }

    override fun onSaveClicked() {
        profile?.profileAlbum()?.let {
            view.showAlbum(it)
        }
    }

    override fun onTextBlockEdited(textBlock: ProfileListItem.ProfileStatLabelItem) {
        // The first value is cast to a nullable String, so any other type throws. A null value
        // counts as length 0.
        val value = textBlock.profileStat.values!![0] as String?
        if ((value?.length ?: 0) > textBlock.maxValue) {
            // Text longer than maxValue is not saved; the view gets the title resource instead.
            view.showProgress(textBlock.titleResId)
        } else {
            onLinkedProfilesChanged(listOf(textBlock.profileStat))
        }
    }

    override fun onEntryLinkClicked(stat: ProfileStat, link: PRTextLink) {
        view.showLink(stat, link)
    }

    override fun onEntryRemoved(stat: ProfileStat) {
        // Routes by stat type to a view call, after stepped types get defaults for unset values.
        // Any other type shows nothing and is only recorded to crash reporting.
        when (stat.type) {
            StatType.RANGE -> view.showPhoto(stat)
            StatType.STEPPED_BAR_TEXTS -> {
                applyDefaultDickSize(stat)
                view.showAvatar(stat)
            }
            StatType.STEPPED_BAR_SELECTION_LIST -> {
                applyNeutralStepValue(stat)
                view.showIcon(stat)
            }
            StatType.SINGLE_SELECTION, StatType.SINGLE_SELECTION_GRID -> view.showCover(stat)
            StatType.MULTIPLE_SELECTION, StatType.MULTI_SELECTION_GRID -> view.showBanner(stat)
            else -> {
                crashlytics.recordException(Throwable("EditProfilePresenter showSelectionDialog unexpected stat type=${stat.type}"))
            }
        }
    }

    private fun applyNeutralStepValue(stat: ProfileStat) {
        // Expects a Float. A negative value means unset and is replaced by the API value of the
        // neutral step.
        val identity = stat.values!![0] as Float
        if (identity < 0) {
            stat.values = arrayOf(SteppedValues.toApiValue(SteppedValues.NEUTRAL.valueResource))
        }
    }

    private fun applyDefaultDickSize(stat: ProfileStat) {
        // A NO_ENTRY value anywhere in the array is replaced by a single M value.
        if (stat.values!!.contains(DickSize.NO_ENTRY)) {
            stat.values = arrayOf<Any>(DickSize.M)
        }
    }

    /**
     * Clears the partner locally and refreshes the list first. It then saves a partner id of "0"
     * through the normal save path.
     */
    override fun onCancel() {
        profile?.partner = null
        refreshStats()

        val profileStat = ProfileStat.PartnerIdStat()
        profileStat.values = arrayOf("0")
        onLinkedProfilesChanged(listOf(profileStat))
    }

    override fun updateProfile(partner: ProfileDom) {
        // Changes the current profile object in place and refreshes; nothing is saved.
        profile?.let {
            it.partner = partner
            refreshStats()
        }
    }

    override fun onValueChanged(userName: String) {
        val account = accountProvider.account
        // A rename is sent only when the name differs from the profile's and an account exists.
        // Success shows a message without reloading.
        if (userName != profile?.name && account != null) {
            accountDataSource.updateUserName(userName, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { responseHandler.showMessage(R.string.edit_profile_success) },
                    { responseHandler.showError(it, R.string.edit_profile_username_error) }
                )
                .addTo(compositeDisposable)
        }
    }

    override fun onShowMediaFolder(folder: PRAlbum, selectedPictureUrlToken: String) {
        view.showAlbumTitle(folder, selectedPictureUrlToken)
    }

    override fun onItemSelected(id: Int) {
        // Each known section title id flips its own flag. Any other id changes nothing, but the
        // list is still rebuilt.
        when (id) {
            R.string.privacy -> showPrivacyFilter = !showPrivacyFilter
            R.string.basic_identity -> showMatchFilter = !showMatchFilter
            R.string.location_section -> showLocationFilter = !showLocationFilter
            R.string.profile_section_health -> showHealthFilter = !showHealthFilter
            R.string.section_hardcore -> showHardcoreFilter = !showHardcoreFilter
            R.string.section_partner -> showPartnerFilter = !showPartnerFilter
            R.string.smoking -> showSmokingFilter = !showSmokingFilter
        }
        refreshStats()
    }


    override fun onRetry() {
        profile?.let {
            view.showName(it.name)
        }
    }

    override fun onDeleteClicked() {
        view.showLoading()
    }

    /**
     * Saves the given [ProfileStat]s.
     */
    override fun onLinkedProfilesChanged(profileStat: List<ProfileStat>) {
        view.finishView()
        // All stats go into one fresh request, so a single call saves them together.
        val request = createEmptyUpdateRequest()
        profileStat.forEach {
            // Headline and profile text stats clear their section flags here. The list shows this
            // only at the next refreshStats.
            resetStatFlags(it)
            it.applyToRequest(request)
        }
        dataSource.editMyProfile(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // reloadProfile also hides the keyboard.
                    reloadProfile()
                    view.showEmptyState()
                },
                { error -> responseHandler.showError(error, R.string.edit_profile_error) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Only two stat types touch flags; every other stat passes through unchanged.
     */
    private fun resetStatFlags(profileStat: ProfileStat) {
        when (profileStat) {
            is ProfileStat.HeadlineStat -> showPrivacyFilter = false
            is ProfileStat.ProfileTextStat -> showHardcoreFilter = false
            else -> {
            }
        }
    }

    /**
     * Reflects empty [UpdateProfileRequest] properties.
     */
    fun createEmptyUpdateRequest(): UpdateProfileRequest = UpdateProfileRequest()
}
