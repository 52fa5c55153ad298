/*
 * Holds the in-progress state of a multi-screen signup flow and exposes it as LiveData. On
 * creation it reads a remote-config background flag, then loads the saved SignupModel and screen
 * name on the io scheduler and delivers them on the main thread. Screens then edit the current
 * model through the setters. The save methods persist the model, and optionally the next screen
 * name, before a one-shot screen-change event is posted. Every subscription goes into one
 * CompositeDisposable, which is disposed in onCleared.
 */
package com.evberio.android.app.authentication.signup.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.imageformat.ConsumableValue
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.authentication.signup.data.SignupDataSource
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.data.model.SignupScreenName
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.profile.data.model.HobbyInformation
import com.evberio.android.app.profile.data.model.PersonalInformation
import com.evberio.android.app.profile.data.model.SexualInformation
import com.evberio.android.app.profile.data.model.personal_information.SpokenLanguages
import com.evberio.android.app.profile.ui.TargetAge
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class SignupActivityViewModel @Inject constructor(
	signupPreferences: SignupDataSource,
	remoteConfig: RemoteConfig
) : ViewModel() {

	private val preferences: SignupDataSource = signupPreferences
	private val signupModel: MutableLiveData<SignupModel> = MutableLiveData<SignupModel>()
	private val screenChange = MutableLiveData<ConsumableValue<Pair<Boolean, SignupScreenName>>>()
	private val screenName: MutableLiveData<SignupScreenName> = MutableLiveData<SignupScreenName>()
	private val screenEvent: MutableLiveData<ConsumableValue<SignupScreenName>> =
		MutableLiveData<ConsumableValue<SignupScreenName>>()
	/**
	 * Collects every subscription started here so that onCleared cancels pending loads, saves and
	 * deletes.
	 */
	private val disposables: CompositeDisposable = CompositeDisposable()
	private val progress: MutableLiveData<Int> = MutableLiveData<Int>()
	private val progressEvent: MutableLiveData<ConsumableValue<Int>> =
		MutableLiveData<ConsumableValue<Int>>()
	private val remoteConfigFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

	init {
		// Read once at construction; nothing here updates it later.
		remoteConfigFlag.value = remoteConfig.isUseStaticSignupBackground()
		observeSignupData()
	}

	private fun observeSignupData() {
		// Loads the model first, then the screen name, and pairs them. If either load fails, the
		// whole Single fails and onStartError runs instead.
		val screenSource =
			preferences.loadSignupModel().flatMap { signupModel ->
				preferences.loadScreenName().map {
					Pair(signupModel, it)
				}
			}

		screenSource
			.applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
			.subscribe(
				{ onSignupDataLoaded(it) },
				{ onStartError(it) }
			).addTo(disposables)
	}

	private fun onStartError(error: Throwable) {
		// After a failed load the model LiveData stays empty, so the setters below do nothing
		// until clearSignupData installs a fresh model.
		screenName.value = SignupScreenName.LETS_START
	}

	private fun onSignupDataLoaded(pair: Pair<SignupModel, SignupScreenName>) {
		signupModel.value = pair.first
		screenName.value = pair.second
	}

	private fun onErrorRemovingSignupData(error: Throwable) {
		screenEvent.value = ConsumableValue(SignupScreenName.LETS_START)
	}

	private fun startSignup() {
		// Gives the setters a blank model to edit again after the stored data was deleted.
		signupModel.value = SignupModel()
		screenEvent.value = ConsumableValue(SignupScreenName.LETS_START)
	}

	private fun postScreenError(error: Throwable, name: SignupScreenName) {
		screenChange.value = ConsumableValue(Pair(true, name))
	}

	private fun postScreen(name: SignupScreenName) {
		screenChange.value = ConsumableValue(Pair(true, name))
	}

	fun getScreenEvent(): LiveData<ConsumableValue<SignupScreenName>> = screenEvent

	fun getSignupModel(): LiveData<SignupModel> = signupModel

	fun getScreenName() = screenName

	fun getScreenChange(): LiveData<ConsumableValue<Pair<Boolean, SignupScreenName>>> = screenChange

	fun getRemoteConfigFlag(): LiveData<Boolean> = remoteConfigFlag

	/**
	 * Posts a one-shot progress event, unlike setProgress, which updates the persistent progress
	 * LiveData.
	 */
	fun showProgressEight() {
		progressEvent.value = ConsumableValue(8)
	}

	fun setProgress(value: Int) {
		progress.value = value
	}

	fun emitScreenEvent(screenName: SignupScreenName) {
		screenEvent.value = ConsumableValue(screenName)
	}

	/**
	 * Like every setter here, this edits the current model object in place without setting the
	 * LiveData value, so observers of getSignupModel are not notified.
	 */
	fun setCredentials(username: String, password: String, retypedPass: String) {
		signupModel.value?.name = username
		signupModel.value?.password = password
		signupModel.value?.retypedPassword = retypedPass
	}

	fun setSecurityToken(tokenResult: String) {
		signupModel.value?.securityToken = tokenResult
	}

	fun setDateOfBirth(dateOfBirth: String) {
		signupModel.value?.dateOfBirth = dateOfBirth
	}

	fun setProfileChoices(
		selectedGender: String,
		selectedOrientation: String,
		selectedRelationship: String,
		selectedLookingFor: List<String>,
		age: TargetAge?
	) {
		signupModel.value?.gender = selectedGender
		signupModel.value?.orientation = selectedOrientation
		signupModel.value?.relationship = selectedRelationship
		signupModel.value?.lookingFor = selectedLookingFor
		signupModel.value?.targetAge = age
	}

	fun setPicUri(picUri: String?) {
		picUri?.let { signupModel.value?.emailAddress = it }
	}

	/**
	 * Creates an empty PersonalInformation first when none exists, so the languages have a place
	 * to go. A null array leaves the model untouched.
	 */
	fun setSpokenLanguages(languages: Array<SpokenLanguages>?) = languages?.let {
		if (signupModel.value?.personalInformation == null) {
			signupModel.value?.personalInformation = PersonalInformation()
		}

		signupModel.value?.personalInformation?.setLanguages(it)
	}

	fun setHobbies(information: HobbyInformation) {
		signupModel.value?.hobbyInformation = information
	}

	fun setLocation(latitude: Double, longitude: Double, sensor: Boolean) {
		signupModel.value?.latitude = latitude
		signupModel.value?.longitude = longitude
		signupModel.value?.isSensor = sensor
	}

	fun setPersonalInformation(information: PersonalInformation) {
		// Captures the stored languages before PersonalInformation is replaced and writes them
		// back onto the new object. If none were stored, an empty array is written.
		val spokenLanguages = getSignupModel().value?.personalInformation?.getLanguages() ?: emptyArray()
		signupModel.value?.personalInformation = information
		signupModel.value?.personalInformation?.setLanguages(spokenLanguages)
	}

	fun setPictures(firstPicUri: String?, otherPicUris: List<String>) {
		val pictureUris = mutableListOf<String>()
		// Skips a missing first picture and also the literal text "null". For example, ("null",
		// [a, b]) gives [a, b], while (x, [a, b]) gives [x, a, b].
		if (firstPicUri != null && firstPicUri != "null") {
			pictureUris.add(firstPicUri)
		}
		pictureUris.addAll(otherPicUris)
		signupModel.value?.pictureUriList = pictureUris.toList()
	}

	fun setHeadline(headline: String?) {
		signupModel.value?.headline = headline
	}

	fun setSexualInformation(information: SexualInformation) {
		signupModel.value?.sexualInformation = information
	}

	fun setEnabledFlag(enabled: Boolean) {
		signupModel.value?.termsAccepted = enabled
	}

	/**
	 * A missing model or list yields false through the == true comparisons.
	 */
	fun hasSexDatesOrRelationship(): Boolean =
		signupModel.value?.lookingFor?.contains("SEXDATES") == true ||
			signupModel.value?.lookingFor?.contains(
				"RELATIONSHIP"
			) == true

	fun hasFriendshipOrRelationship(): Boolean =
		signupModel.value?.lookingFor?.contains("FRIENDSHIP") == true ||
			signupModel.value?.lookingFor?.contains(
				"RELATIONSHIP"
			) == true

	fun resetProgress() {
		progressEvent.value = ConsumableValue(0)
	}

	fun saveSignupData() {
		// Saves a blank SignupModel when none is loaded; completion and errors are both ignored.
		val signupCompletable: Completable =
			preferences.saveSignupModel(signupModel.value ?: SignupModel())

		disposables.add(
			signupCompletable
				.applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribe()
		)
	}

	fun saveSignupDataAndNavigate(destination: SignupScreenName) {
		// The screen name is written only after the model save completes. If that save fails, the
		// name is not written, yet postScreenError still posts the same destination.
		val signupCompletable: Completable =
			preferences.saveSignupModel(signupModel.value ?: SignupModel())
				.andThen(preferences.saveScreenName(destination.name))

		disposables.add(
			signupCompletable
				.applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
				.subscribeBy(
					onError = { postScreenError(it, destination) },
					onComplete = { postScreen(destination) })
		)
	}

	override fun onCleared() {
		super.onCleared()
		disposables.dispose()
	}

	fun clearSignupData() {
		// On success, a blank model is installed and LETS_START is emitted. On failure, LETS_START
		// is emitted without resetting the model.
		preferences.deleteSignupModel()
			.applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
			.subscribeBy(
				onError = { onErrorRemovingSignupData(it) },
				onComplete = { startSignup() }
			).addTo(disposables)
	}

	fun getProgressEvent(): LiveData<ConsumableValue<Int>> = progressEvent

	fun getProgress(): LiveData<Int> = progress
}
