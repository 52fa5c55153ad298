/*
 * Drives the edit-profile screen. It keeps the last received profile, a location, verification
 * info and one expanded flag per section, and refreshView rebuilds the whole item list from them
 * whenever any of these change. User edits go from the view into saveProfileStats, the username
 * change, the bed-and-breakfast calls or the profile-picture call. Each of these runs its RxJava
 * request on the io scheduler, handles the result on the main thread and adds its subscription to
 * the shared CompositeDisposable. The reload's success handler only hides the loading state, so
 * the stored profile and the list change only through onProfileChanged. Calling dispose cancels
 * any requests still running.
 */
package com.evberio.android.app.profile.edit

import account.AccountProvider
import album.AlbumDataSource
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.profile.PRTextLink
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.DickSize
import com.evberio.android.app.content.model.profile.profiledata.SteppedValues
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.edit.model.BedAndBreakfastRequest
import com.evberio.android.app.profile.edit.model.EditProfileDataSource
import com.evberio.android.app.profile.model.ProfileListItem
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.StatType
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import com.evberio.android.app.profile.model.data.VerificationInfoDom
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import network.ErrorConverter
import network.ResponseHandler

/**
 * The mutable fields below are read and written only from main-thread callbacks, because every
 * subscription here observes on AndroidSchedulers.mainThread().
 */
class EditProfilePresenter @Inject constructor(
	private val view: EditProfileView,
	private val compositeDisposable: CompositeDisposable,
	private val dataSource: EditProfileDataSource,
	private val crashlytics: CrashlyticsInterface,
	private val accountProvider: AccountProvider,
	private val accountDataSource: AccountDataSource,
	private val responseHandler: ResponseHandler,
	private val errorConverter: ErrorConverter,
	private val albumDataSource: AlbumDataSource
) : EditProfileContract {

	/**
	 * Stays null until onProfileChanged first runs, and while it is null, refreshView,
	 * openProfile, openProfilePreview and showBasicStats do nothing.
	 */
	private var profile: ProfileDom? = null
	private var location: UserLocation? = null
	/**
	 * Each flag is flipped in toggleFlag and passed to its matching dataSource create call in
	 * buildProfileItems; saving a headline or profile text, or updating an address, sets the
	 * matching flag back to false.
	 */
	private var generalExpanded: Boolean = false
	private var bedBreakfastExpanded: Boolean = false
	private var sexualExpanded: Boolean = false
	private var characterExpanded: Boolean = false
	private var headlineExpanded: Boolean = false
	private var profileTextExpanded: Boolean = false
	private var lookingForExpanded: Boolean = false
	/**
	 * Only ever replaced with a non-null value; see setVerificationInfo.
	 */
	private var verificationInfo: VerificationInfoDom? = null

	override fun openTextLink(editProfileStat: ProfileItem, link: PRTextLink) {
		view.showTextLink(editProfileStat, link)
	}

	override fun validateTextBlock(textBlock: ProfileListItem.TextBlock) {
		// Only the first value is checked, cast to String?; a null text counts as length 0 and is
		// saved. For example, with maxLength 100, a 120-character text shows the error and saves
		// nothing, while an 80-character text is saved.
		val text = textBlock.item.values[0] as String?
		if ((text?.length ?: 0) > textBlock.maxLength) {
			view.showTextTooLongError(textBlock.maxLengthMessage)
		} else {
			saveProfileStats(listOf(textBlock.item))
		}
	}

	override fun changeUserName(userName: String) {
		val account = accountProvider.account
		// The request is skipped when the name matches the stored profile or no account is signed
		// in.
		if (userName == profile?.userName || account == null) {
			return
		}
		val disposable: Disposable =
			accountDataSource.changeUserName(userName, account)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ responseHandler.showMessage(R.string.toast_profile_edit_saving_success) },
					{ responseHandler.handleError(it, R.string.error_unknown) }
				)
		disposable.addTo(compositeDisposable)
	}

	override fun deleteBedBreakfast() {
		val disposable: Disposable =
			dataSource.deleteBedBreakfast()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ reloadProfile() },
					{ responseHandler.handleError(it, R.string.toast_profile_edit_saving_error) }
				)
		disposable.addTo(compositeDisposable)
	}

	override fun toggleFlag(title: Int) {
		// title is a string resource id naming the section. An unknown id changes no flag, but the
		// view is still refreshed.
		when (title) {
			R.string.profile_general -> generalExpanded = !generalExpanded
			R.string.bed_breakfast -> bedBreakfastExpanded = !bedBreakfastExpanded
			R.string.profile_sexual -> sexualExpanded = !sexualExpanded
			R.string.profile_character -> characterExpanded = !characterExpanded
			R.string.headline_hint -> headlineExpanded = !headlineExpanded
			R.string.profile_statement_hint -> profileTextExpanded = !profileTextExpanded
			R.string.profile_looking_for -> lookingForExpanded = !lookingForExpanded
		}

		refreshView()
	}

	override fun setLocation(location: UserLocation) {
		this.location = location
		refreshView()
	}

	override fun setLinkingPartner(partner: ProfileDom) {
		// Ignored before a profile has arrived; otherwise the stored profile is changed in place
		// and the list is rebuilt.
		if (profile != null) {
			profile?.linkingPartner = partner
			refreshView()
		}
	}

	override fun updateAddress(latitude: Double, longitude: Double, address: String) {
		if (address.isNotEmpty()) {
			// The section is collapsed before saving, and hasSpot is always true here. An empty
			// address is ignored, and the coordinates are narrowed to Float for the request.
			bedBreakfastExpanded = false
			saveBedBreakfast(latitude.toFloat(), longitude.toFloat(), address, true)
		}
	}

	override fun openEditDialog() {
		view.showEditDialog()
	}

	override fun setProfilePicture(folderId: String, picture: PictureDom) {
		// Loading is hidden again on both the success path and the failure path.
		view.showLoading()
		val disposable: Disposable =
			albumDataSource.setProfilePicture(picture.id, folderId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ onProfilePictureSaved(picture) },
					::onSetProfilePictureFailed
				)
		disposable.addTo(compositeDisposable)
	}

	override fun showAlbum(folder: PRAlbum) {
		view.showAlbum(folder)
	}

	private fun onSetProfilePictureFailed(e: Throwable) {
		view.hideLoading()
		responseHandler.handleError(e, R.string.error_unknown_internal)
	}

	/**
	 * The parameter named profile is the saved picture and is not used.
	 */
	private fun onProfilePictureSaved(profile: PictureDom) {
		view.hideLoading()
		loadProfile2()
		responseHandler.showMessage(R.string.toast_profile_edit_saving_success)
	}

	override fun dispose() {
		// Under RxJava rules, anything added to a disposed CompositeDisposable is disposed at
		// once, so later requests from this presenter would be cancelled.
		compositeDisposable.dispose()
	}

	override fun onProfileChanged(newProfile: ProfileDom) {
		// The online status check compares the previously stored profile with the new one, so
		// profile must be replaced only after it.
		renderProfile(newProfile)
		notifyOnlineStatusChanged(profile, newProfile)

		profile = newProfile
		refreshView()
	}

	override fun setVerificationInfo(verificationInfo: VerificationInfoDom?) {
		// A null value is ignored and the earlier info is kept.
		if(verificationInfo != null) {
			this.verificationInfo = verificationInfo
			refreshView()
		}
	}

	override fun openProfile() {
		profile?.let { view.openProfile(it.id) }
	}

	override fun openProfileSettings() {
		view.openProfileSettings()
	}

	override fun showBasicStats() {
		if (profile != null) {
			// Height and weight get default values before the dialog; the birthdate item is passed
			// on unchanged. Defaults are written into the items, not into the stored profile.
			val genderItem = ProfileItem.BirthdateStat().fromProfile(profile!!)
			val heightItem = ProfileItem.HeightStat().fromProfile(profile!!)
			val weightItem = ProfileItem.WeightStat().fromProfile(profile!!)

			// Provide a default value in some cases
			applyDefaultHeight(heightItem)
			applyDefaultWeight(weightItem)
			view.showBasicStatsDialog(genderItem, heightItem, weightItem)
		}
	}

	override fun refreshProfile() {
		view.showLoading()
		loadProfile2()
	}

	override fun openProfilePreview() {
		profile?.let { view.openProfilePreview(it.id) }
	}

	override fun showCurrentLocation() {
		// A location set through setLocation wins over the account's location; if both are null,
		// nothing is shown.
		val location = this.location
			?: accountProvider.account?.location

		if (location != null) {
			view.showLocation(location)
		}
	}

	override fun showSelectionDialog(editProfileStat: ProfileItem) {
		// Stepped-bar types get a default written into the item before their dialog opens.
		// Unexpected types are only logged to Crashlytics, and no dialog is shown.
		when (editProfileStat.statType) {
			StatType.MULTI_SELECTION_GRID, StatType.MULTIPLE_SELECTION ->
				view.showMultiSelectionDialog(editProfileStat)
			StatType.SINGLE_SELECTION_GRID, StatType.SINGLE_SELECTION ->
				view.showSingleSelectionDialog(editProfileStat)
			StatType.RANGE -> {
				view.showRangeDialog(editProfileStat)
			}
			StatType.STEPPED_BAR_SELECTION_LIST -> {
				resetNeutralSteppedValue(editProfileStat)
				view.showSteppedBarListDialog(editProfileStat)
			}
			StatType.STEPPED_BAR_TEXTS -> {
				applyDefaultDickSize(editProfileStat)
				view.showSteppedBarTextsDialog(editProfileStat)
			}
			else -> {
				val message = "EditProfilePresenter showSelectionDialog unexpected stat type=${editProfileStat.statType}"
				crashlytics.logException(Throwable(message))
			}
		}
	}

	private fun applyDefaultDickSize(globalDickSizeItem: ProfileItem) {
		// If NO_ENTRY appears anywhere in values, the whole array is replaced by the single value
		// M.
		if (globalDickSizeItem.values.contains(DickSize.NO_ENTRY))
			globalDickSizeItem.values = arrayOf(DickSize.M)
	}

	private fun applyDefaultHeight(heightItem: ProfileItem) {
		// Provide a default value
		if (heightItem.values[0] == -1) {
			heightItem.values = arrayOf(140)
		}
	}

	private fun resetNeutralSteppedValue(sexualStatItem: ProfileItem) {
		// Provide a default value
		if ((sexualStatItem.values[0] as Float) < 0f) {
			sexualStatItem.values = arrayOf(SteppedValues.fromValueResource(SteppedValues.NEUTRAL.valueResource))
		}
	}

	private fun applyDefaultWeight(weightItem: ProfileItem) {
		// Provide a default value
		if (weightItem.values[0] == -1) {
			weightItem.values = arrayOf(45)
		}
	}

	/**
	 * The order of concatenation is the order on screen, from the header first to the footer last.
	 * The header gets the location's name, or an empty string when no location is set.
	 */
	fun buildProfileItems(profile: ProfileDom): List<ProfileListItem> = (listOf(dataSource.createHeaderItem(profile, verificationInfo, location?.name ?: "")) +
			dataSource.createOverviewItems(profile) +
			dataSource.createHeadlineItem(headlineExpanded, profile) +
			dataSource.createBedBreakfastItem(bedBreakfastExpanded, profile) +
			dataSource.createGeneralItems(generalExpanded, profile) +
			dataSource.createSexualItems(sexualExpanded, profile) +
			dataSource.createLookingForItems(lookingForExpanded, profile) +
			dataSource.createCharacterItems(characterExpanded, profile) +
			dataSource.createProfileTextItem(profileTextExpanded, profile) +
			dataSource.createFooterItems(profile)).toList()

	fun refreshView() {
		// Does nothing until a profile has been stored.
		profile?.let { view.showProfileItems(buildProfileItems(it)) }
	}

	override fun showUser(user: ProfileDom) {
		view.showUser(user)
	}

	override fun updateStat(editProfileStat: ProfileItem) {
		saveProfileStats(listOf(editProfileStat))
	}

	override fun saveProfileStats(profileStat: List<ProfileItem>) {
		// All given items write into one fresh request through applyTo, so several stats are sent
		// in a single update. resetItemFlag first collapses the headline or profile-text section
		// if either is being saved.
		view.showSaving()
		val validStat = createEmptyUpdateRequest()
		for (item in profileStat) {
			resetItemFlag(item)
			item.applyTo(validStat)
		}

		val disposable = dataSource.updateProfile(validStat)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				{
					// The reload is started before the view is told about the update; the reload's
					// result arrives later.
					reloadProfile()
					view.onProfileUpdated()
				},
				{ responseHandler.handleError(it, R.string.toast_profile_edit_saving_error) }
			)
		disposable.addTo(compositeDisposable)
	}

	/**
	 * Used only for profile loads. The converted message is always shown, but only PrException
	 * failures are logged to Crashlytics.
	 */
	private fun handleNetworkError(throwable: Throwable) {
		view.hideLoading()
		val errorMessage = errorConverter.getErrorMessage(throwable, R.string.error_internal)
		view.showError(errorMessage)

		if (throwable is ApiException.PrException) {
			crashlytics.logException(Throwable("EditProfilePresenter getMyProfile onFailure", throwable))
		}
	}

	private fun renderProfile(profile: ProfileDom) {
		view.setProfileOverview(profile.overview)
	}

	private fun notifyOnlineStatusChanged(old: ProfileDom?, new: ProfileDom) {
		// The status is shown only when it differs from the previous one; for the first profile
		// (old is null), any non-null status is shown.
		if (old?.onlineStatus != new.onlineStatus) {
			new.onlineStatus?.let { view.showOnlineStatus(it) }
		}
	}

	private fun loadProfile2() {
		val disposable: Disposable =
			dataSource.getProfile()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ view.hideLoading() },
					::handleNetworkError
				)
		disposable.addTo(compositeDisposable)
	}

	/**
	 * notifyProfileChanged runs right after the load starts, not after it finishes.
	 */
	private fun reloadProfile() {
		loadProfile2()
		view.notifyProfileChanged()
	}

	private fun saveBedBreakfast(x: Float, y: Float, city: String, hasSpot: Boolean) {
		val request = BedAndBreakfastRequest(x, y, city, hasSpot)
		// An existing entry is updated, otherwise a new one is created
		val disposable: Disposable =
			(profile?.bedBreakfast?.let { dataSource.updateBedBreakfast(request) }
				?: dataSource.createBedBreakfast(request))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ reloadProfile() },
					{ responseHandler.handleError(it, R.string.toast_profile_edit_saving_error) }
				)
		disposable.addTo(compositeDisposable)
	}

	private fun resetItemFlag(item: ProfileItem) {
		when (item) {
			is ProfileItem.HeadlineStat -> headlineExpanded = false
			is ProfileItem.ProfileTextStat -> profileTextExpanded = false
		}
	}

	override fun clearLinkingPartner() {
		// The link is cleared locally and the list is redrawn first; then the stat is saved with
		// the single value "0".
		profile?.linkingPartner = null
		refreshView()

		val linkingPartnerStatItem = ProfileItem.LinkingPartnerStat()
		linkingPartnerStatItem.values.fill(null)
		linkingPartnerStatItem.values = arrayOf("0")

		saveProfileStats(listOf(linkingPartnerStatItem))
	}

	override fun saveBedBreakfastValues(hasSpot: Boolean) {
		// Returns without saving if there is no profile or no existing entry. Otherwise the stored
		// coordinates and address are reused, and only hasSpot changes.
		val breakfast = profile?.bedBreakfast ?: return

		saveBedBreakfast(
			breakfast.latitude,
			breakfast.longitude,
			breakfast.address,
			hasSpot
		)
	}

	/**
	 * A new request is made for each save, so fields from earlier saves are not sent again.
	 */
	fun createEmptyUpdateRequest(): UpdateProfileRequest {
		return UpdateProfileRequest()
	}
}
