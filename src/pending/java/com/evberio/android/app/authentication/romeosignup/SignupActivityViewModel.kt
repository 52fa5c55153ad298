/*
 * Holds one in-progress SignupData in LiveData, restores it and the last reached screen from
 * SignupPreferences when created, and writes them back on request. The setters change fields of
 * the current SignupData object in place without calling setValue, so observers of
 * getSignupDataLiveData are not told about these edits. While no value is loaded, the setters do
 * nothing. Navigation and storage outcomes go out as Resource-wrapped LiveData events. Every Rx
 * chain is given the io and Android main-thread schedulers and is tracked by one
 * CompositeDisposable, which onCleared disposes.
 */
package com.evberio.android.app.authentication.romeosignup

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.content.model.profile.HobbyInformation
import com.evberio.android.app.content.model.profile.PersonalInformation
import com.evberio.android.app.content.model.profile.SexualInformation
import com.evberio.android.app.content.model.profile.profiledata.LookingFor
import com.evberio.android.app.content.model.profile.profiledata.SpokenLanguages
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.utils.Resource
import extensions.scheduleCompletable
import extensions.scheduleSingle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import preferences.SignupPreferences

class SignupActivityViewModel @Inject constructor(
    private val signupPreferences: SignupPreferences
) : ViewModel() {

    fun getSignupDataLiveData(): LiveData<SignupData> {
        return signupData
    }

    /**
     * Returns the mutable holder, so callers can set the current screen directly as well as
     * observe it.
     */
    fun getSignupScreen(): MutableLiveData<SignupScreenName> {
        return signupScreen
    }

    fun getErrorEvent(): LiveData<Resource<Pair<Boolean, SignupScreenName>>> {
        return errorEvent
    }

    /**
     * Visibility carries the android.view.View constants, View.GONE here and View.VISIBLE in
     * setVisible, wrapped in Resource.
     */
    fun setGone() {
        visibility.value = Resource(View.GONE)
    }

    fun setProgress(progress: Int) {
        this.progress.value = progress
    }

    fun setVisible() {
        visibility.value = Resource(View.VISIBLE)
    }

    fun getScreenEvent(): LiveData<Resource<SignupScreenName>> {
        return screenEvent
    }

    fun getVisibility(): LiveData<Resource<Int>> {
        return visibility
    }

    fun getProgress(): LiveData<Int> {
        return progress
    }

    private val signupData = MutableLiveData<SignupData>()
    private val errorEvent = MutableLiveData<Resource<Pair<Boolean, SignupScreenName>>>()
    private val signupScreen = MutableLiveData<SignupScreenName>()
    private val screenEvent = MutableLiveData<Resource<SignupScreenName>>()
    private val compositeDisposable = CompositeDisposable()
    private val progress = MutableLiveData<Int>()
    private val visibility = MutableLiveData<Resource<Int>>()

    /**
     * The restore starts on construction, so setter calls made before it delivers a value hit a
     * null signupData and are dropped.
     */
    init {
        getSignupData()
    }

    /**
     * Reads the stored data, then the stored screen name, and pairs them. A failure in either read
     * goes to getSignupDataError, which sets only the screen to LETS_START and leaves signupData
     * null.
     */
    private fun getSignupData() {
        signupPreferences.getSignupData()
            .flatMap { data ->
                signupPreferences.getSignupScreen()
                    .map { data to it }
            }.scheduleSingle(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribe(::getSignupDataSuccess, ::getSignupDataError)
            .addTo(compositeDisposable)
    }

    private fun getSignupDataSuccess(signupDataPair: Pair<SignupData, SignupScreenName>) {
        signupData.value = signupDataPair.first
        signupScreen.value = signupDataPair.second
    }

    /**
     * Only runs after the preferences have been cleared. It puts a blank SignupData in place and
     * sends LETS_START as a screen event.
     */
    private fun startSignup() {
        signupData.value = SignupData()
        screenEvent.value = Resource(SignupScreenName.LETS_START)
    }

    /**
     * Each assignment uses ?., so a null signupData drops all three values without an error.
     */
    fun setAccountCredentials(username: String, password: String, retypedPass: String) {
        signupData.value?.username = username
        signupData.value?.password = password
        signupData.value?.retypedPass = retypedPass
    }

    fun setSignupChoices(
            selectedGender: String,
            selectedOrientation: String,
            selectedRelationship: String,
            selectedLookingFor: List<String>,
            age: TargetAge?
    ) {
        signupData.value?.gender = selectedGender
        signupData.value?.orientation = selectedOrientation
        signupData.value?.relationship = selectedRelationship
        signupData.value?.lookingFor = selectedLookingFor
        signupData.value?.targetAge = age
    }

    /**
     * Evaluates to null and changes nothing when languages is null. It creates a
     * PersonalInformation first if there is none, so the languages have an object to live on.
     */
    fun setSpokenLanguages(languages: Array<SpokenLanguages>?) = languages?.let {
        if (signupData.value?.personalInformation == null) {
            signupData.value?.personalInformation = PersonalInformation()
        }
        signupData.value?.personalInformation?.spokenLanguages = languages
    }

    fun setLocation(latitude: Double, longitude: Double, hasLocation: Boolean) {
        signupData.value?.latitude = latitude
        signupData.value?.longitude = longitude
        signupData.value?.hasLocation = hasLocation
    }

    /**
     * Spoken languages are set separately by setSpokenLanguages. They are saved here before the
     * whole PersonalInformation is replaced, then written onto the new object, which overrides
     * whatever languages it carried. If none were stored, an empty array is written.
     */
    fun setPersonalInformation(information: PersonalInformation) {
        val spokenLanguages = signupData.value
            ?.personalInformation
            ?.spokenLanguages
            ?: emptyArray()
        signupData.value?.let {
            it.personalInformation = information
        }
        signupData.value
            ?.personalInformation
            ?.spokenLanguages = spokenLanguages
    }

    fun setPictures(profilePic: String?, otherPicUris: List<String>) {
        val pictures = ArrayList<String>()
        // A null profilePic and the literal text "null" are both skipped. For example, "null" plus
        // two other URIs gives a two-item list, while a real profile picture would come first,
        // giving three.
        if (profilePic != null && profilePic != "null") pictures.add(profilePic)
        pictures.addAll(otherPicUris)
        signupData.value?.pictures = pictures.toList()
    }

    /**
     * Stores the current data, or an empty SignupData when none is loaded. No outcome is reported
     * back to the UI.
     */
    fun saveSignupData() {
        compositeDisposable.add(
            signupPreferences.setSignupData(signupData.value ?: SignupData())
                .scheduleCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribe()
        )
    }

    /**
     * The screen is stored by its enum name, and only after the data write completes. Both
     * completion and failure post Resource(true to signupScreenName) to errorEvent.
     */
    fun storeCurrentSignupStats(signupScreenName: SignupScreenName) {
        compositeDisposable.add(
            signupPreferences.setSignupData(signupData.value ?: SignupData())
                .andThen(signupPreferences.setSignupScreen(signupScreenName.name))
                .scheduleCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { emitStoreError(it, signupScreenName) },
                    onComplete = { emitScreenError(signupScreenName) }
                )
        )
    }

    /**
     * Disposing cancels pending preference work, so its callbacks do not write LiveData after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * On success the in-memory data is reset and LETS_START is sent. On failure LETS_START is sent
     * too, but signupData keeps its old values.
     */
    fun clearSignupData() {
        signupPreferences
            .clear()
            .scheduleCompletable(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = { startSignup() },
                onError = { onErrorRemovingSignupData(it) }
            ).addTo(compositeDisposable)
    }

    private fun getSignupDataError(throwable: Throwable) {
        signupScreen.value = SignupScreenName.LETS_START
    }

    private fun onErrorRemovingSignupData(throwable: Throwable) {
        screenEvent.value = Resource(SignupScreenName.LETS_START)
    }

    private fun emitStoreError(throwable: Throwable, signupScreen: SignupScreenName) {
        errorEvent.value = Resource(true to signupScreen)
    }

    private fun emitScreenError(signupScreen: SignupScreenName) {
        errorEvent.value = Resource(true to signupScreen)
    }

    fun emitScreen(signupScreenName: SignupScreenName) {
        screenEvent.value = Resource(signupScreenName)
    }

    fun setTokenResult(tokenResult: String) {
        signupData.value?.tokenResult = tokenResult
    }

    fun setDateOfBirth(dateOfBirth: String) {
        this.signupData.value?.dateOfBirth = dateOfBirth
    }

    /**
     * A null nickname keeps the value already stored.
     */
    fun setNickname(nickname: String?) {
        nickname?.let { this.signupData.value?.nickname = it }
    }

    fun setHobbies(information: HobbyInformation) {
        this.signupData.value?.hobbies = information
    }

    fun setAboutMe(aboutMe: String?) {
        this.signupData.value?.aboutMe = aboutMe
    }

    fun setSexualInformation(information: SexualInformation) {
        this.signupData.value?.sexualInformation = information
    }

    fun setPublicProfile(publicProfile: Boolean) {
        this.signupData.value?.publicProfile = publicProfile
    }

    /**
     * lookingFor holds enum names as strings, so the check compares against LookingFor.*.name, and
     * a missing list gives false. For example, ["RELATIONSHIP"] makes both checks true, while
     * ["FRIENDSHIP"] makes only the second one true.
     */
    fun isSeekingSexOrRelationship() = signupData.value?.lookingFor
        ?.let {
            it.contains(LookingFor.SEXDATES.name) || it.contains(LookingFor.RELATIONSHIP.name)
        } ?: false

    fun isSeekingFriendshipOrRelationship() = signupData.value
        ?.lookingFor
        ?.let {
            it.contains(LookingFor.FRIENDSHIP.name) || it.contains(LookingFor.RELATIONSHIP.name)
        } ?: false
}
