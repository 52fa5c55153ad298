/*
 * Keeps one signup form shared by all signup screens. It loads the form and the last screen name
 * from SignupPreferences at construction and exposes both, plus navigation and page events,
 * through LiveData. The update methods change fields of the current SignupFormState in place, so
 * observers of signupData are not notified. Nothing is persisted until saveSignupData or
 * saveSignupDataAndCompleteStep runs. clearSignupData wipes stored data and restarts at
 * LETS_START. Every subscription goes into one CompositeDisposable that onCleared disposes.
 */
package com.evberio.android.app.authentication.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.content.SignupPreferences
import com.evberio.android.app.content.model.profile.HobbyInformation
import com.evberio.android.app.content.model.profile.PersonalInformation
import com.evberio.android.app.content.model.profile.SexualInformation
import com.evberio.android.app.content.model.profile.profiledata.SpokenLanguages
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.utils.Event
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import rx.applySchedulers

/**
 * remoteConfig is only a constructor parameter; it is read once in init and not kept.
 */
class SignupActivityViewModel @Inject constructor(
    private val preferences: SignupPreferences,
    remoteConfig: RemoteConfig,
) : ViewModel() {
    private val _signupData = MutableLiveData<SignupFormState>()
    val signupData: LiveData<SignupFormState>
        get() = _signupData
    /**
     * Emitted when saveSignupDataAndCompleteStep finishes, whether it completes or fails. It
     * carries the screen whose step was being saved.
     */
    private val _errorEvent = MutableLiveData<Event<Pair<Boolean, SignupScreenName>>>()
    val errorEvent: LiveData<Event<Pair<Boolean, SignupScreenName>>>
        get() = _errorEvent
    /**
     * Public and mutable. It is filled from stored data, or set to LETS_START when loading fails.
     */
    val screenName = MutableLiveData<SignupScreenName>()
    private val _navigationEvent = MutableLiveData<Event<SignupScreenName>>()
    val navigationEvent: LiveData<Event<SignupScreenName>>
        get() = _navigationEvent
    private val _pageIndex = MutableLiveData<Int>()
    val pageIndex: LiveData<Int>
        get() = _pageIndex
    /**
     * One-shot page requests, unlike the persistent pageIndex. hideProgress and resetPageIndex
     * post here, not to pageIndex.
     */
    private val _pageIndexEvent = MutableLiveData<Event<Int>>()
    val pageIndexEvent: LiveData<Event<Int>>
        get() = _pageIndexEvent
    private val _remoteConfigFlag = MutableLiveData<Boolean>()
    val remoteConfigFlag: LiveData<Boolean>
        get() = _remoteConfigFlag

    private val disposables = CompositeDisposable()

    init {
        _remoteConfigFlag.value = remoteConfig.isUseStaticSignupBackground
        subscribeToSignupData()
    }

    private fun subscribeToSignupData() {
        // flatMap pairs each signup-data emission with every screen-name emission that follows it,
        // so the UI gets form and screen together.
        val combined =
            preferences.observeSignupData().flatMap { data ->
                preferences
                    .observeScreenName()
                    .map { screen -> Pair(data, screen) }
            }
        // Both callbacks assign LiveData.value, which is only allowed on the main thread. That is
        // why results are delivered on the main-thread scheduler.
        combined
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(::onSignupDataLoaded, ::onSignupDataError)
            .addTo(disposables)
    }

    private fun onSignupDataLoaded(data: Pair<SignupFormState, SignupScreenName>) {
        _signupData.value = data.first
        screenName.value = data.second
    }

    /**
     * The error is dropped and _signupData stays unset. Every update method below then does
     * nothing until startSignup creates a form.
     */
    private fun onSignupDataError(throwable: Throwable) {
        screenName.value = SignupScreenName.LETS_START
    }

    /**
     * Runs as the completion callback of clearSignupData. It swaps in a fresh empty form before
     * navigating.
     */
    private fun startSignup() {
        _signupData.value = SignupFormState()
        _navigationEvent.value = Event(SignupScreenName.LETS_START)
    }

    private fun onErrorRemovingSignupData(throwable: Throwable) {
        _navigationEvent.value = Event(SignupScreenName.LETS_START)
    }

    fun setPageIndex(value: Int) {
        _pageIndex.value = value
    }

    fun navigateTo(signupScreenName: SignupScreenName) {
        _navigationEvent.value = Event(signupScreenName)
    }

    fun updateCredentials(
        username: String,
        password: String,
        retypedPass: String,
    ) {
        // The safe calls mean these writes are silently lost while no form is loaded.
        _signupData.value?.username = username
        _signupData.value?.password = password
        _signupData.value?.retypedPassword = retypedPass
    }

    fun updateToken(tokenResult: String) {
        _signupData.value?.token = tokenResult
    }

    fun updateDateOfBirth(dateOfBirth: String) {
        _signupData.value?.dateOfBirth = dateOfBirth
    }

    fun updateProfileChoices(
        selectedGender: String,
        selectedOrientation: String,
        selectedRelationship: String,
        selectedLookingFor: List<String>,
        age: TargetAge,
    ) {
        _signupData.value?.gender = selectedGender
        _signupData.value?.orientation = selectedOrientation
        _signupData.value?.relationship = selectedRelationship
        _signupData.value?.lookingFor = selectedLookingFor
        _signupData.value?.targetAge = age
    }

    /**
     * A null token leaves the stored value unchanged instead of clearing it.
     */
    fun updateOptionalField(token: String?) {
        token?.let { _signupData.value?.optionalField = token }
    }

    /**
     * Returns null when spokenLanguages is null. Otherwise it creates a PersonalInformation when
     * none exists, so the languages have a holder.
     */
    fun updateSpokenLanguages(spokenLanguages: Array<SpokenLanguages>?): Unit? =
        spokenLanguages?.let {
            if (_signupData.value?.personalInformation == null) {
                _signupData.value?.personalInformation = PersonalInformation()
            }
            _signupData.value?.personalInformation?.spokenLanguages = spokenLanguages
        }

    fun updateHobbies(information: HobbyInformation) {
        _signupData.value?.hobbyInformation = information
    }

    fun updateLocation(
        latitude: Double,
        longitude: Double,
        isSet: Boolean,
    ) {
        _signupData.value?.latitude = latitude
        _signupData.value?.longitude = longitude
        _signupData.value?.locationSet = isSet
    }

    fun updatePersonalInformation(information: PersonalInformation) {
        // The incoming object replaces the old one, so the earlier languages are read first and
        // written back onto it. This means the passed-in information is itself modified. With no
        // earlier languages, an empty array is stored.
        val currentLanguages = signupData.value?.personalInformation?.spokenLanguages ?: emptyArray()
        _signupData.value?.personalInformation = information
        _signupData.value?.personalInformation?.spokenLanguages = currentLanguages
    }

    fun updateOtherPicUris(
        profilePictureUri: String?,
        otherPicUris: List<String>,
    ) {
        val results = mutableListOf<String>()
        // The profile picture goes first and the literal text "null" is skipped. For example,
        // ("p", [a, b]) gives [p, a, b], while ("null", [a]) gives [a].
        if (profilePictureUri != null && profilePictureUri != "null") {
            results.add(profilePictureUri)
        }
        results.addAll(otherPicUris)
        _signupData.value?.otherPicUris = results.toList()
    }

    fun updateOptionalText(optionalText: String?) {
        _signupData.value?.optionalText = optionalText
    }

    fun updateSexualInformation(information: SexualInformation) {
        _signupData.value?.sexualInformation = information
    }

    fun updateFlag(flag: Boolean) {
        _signupData.value?.flag = flag
    }

    /**
     * Returns true if lookingFor holds either value. It returns false when the form or the list is
     * null.
     */
    fun hasSexDatesOrRelationship(): Boolean {
        if (_signupData.value
                ?.lookingFor
                ?.contains("SEXDATES") == true
        ) {
            return true
        }
        if (_signupData.value
                ?.lookingFor
                ?.contains("RELATIONSHIP") == true
        ) {
            return true
        }

        return false
    }

    /**
     * Same checks as above, with FRIENDSHIP in place of SEXDATES.
     */
    fun hasFriendshipOrRelationship(): Boolean {
        if (_signupData.value
                ?.lookingFor
                ?.contains("FRIENDSHIP") == true
        ) {
            return true
        }
        if (_signupData.value
                ?.lookingFor
                ?.contains("RELATIONSHIP") == true
        ) {
            return true
        }

        return false
    }

    fun hideProgress() {
        _pageIndexEvent.value = Event(8) // hiding completely
    }

    fun resetPageIndex() {
        _pageIndexEvent.value = Event(0) // resetting to 0
    }

    fun saveSignupData() {
        // With no loaded form, an empty SignupFormState is saved. The result is not observed, and
        // nothing is emitted.
        val data = _signupData.value ?: SignupFormState()
        disposables.add(
            preferences
                .save(data)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe(),
        )
    }

    private fun emitSaveSuccess(signupScreenName: SignupScreenName) {
        _errorEvent.value = Event(Pair(true, signupScreenName))
    }

    private fun emitSaveError(
        throwable: Throwable,
        signupScreenName: SignupScreenName,
    ) {
        _errorEvent.value = Event(Pair(true, signupScreenName))
    }

    fun saveSignupDataAndCompleteStep(signupScreenName: SignupScreenName) {
        val data = _signupData.value ?: SignupFormState()

        // andThen starts completeStep only after the save completes, so a failed save never marks
        // the step done. The step is keyed by the enum constant's name.
        val saveAndCompleteStep =
            preferences
                .save(data)
                .andThen(preferences.completeStep(signupScreenName.name))

        disposables.add(
            saveAndCompleteStep
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { throwable ->
                        emitSaveError(throwable, signupScreenName)
                    },
                    onComplete = {
                        emitSaveSuccess(signupScreenName)
                    },
                ),
        )
    }

    /**
     * Disposing here cancels any pending load, save or clear, so their callbacks never touch
     * LiveData after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * subscribeBy takes onError first and onComplete second. On failure the app navigates to
     * LETS_START but keeps the current form. On success startSignup resets the form.
     */
    fun clearSignupData() {
        preferences
            .clear()
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(::onErrorRemovingSignupData, ::startSignup)
            .addTo(disposables)
    }
}
