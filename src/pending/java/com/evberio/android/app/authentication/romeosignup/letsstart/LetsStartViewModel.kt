/*
 * Backs a signup step that collects an email, a birth date and acceptance of the terms, and
 * reports whether all three are valid. The email is checked by the validation repository on the io
 * scheduler, and the result comes back on the main thread as a Resource. Three LiveData sources
 * feed validationMediator, and each one recomputes the combined flag. The date is kept as a
 * "yyyy-MM-dd" string and also in a shared Calendar, which builds the display text. Pending
 * requests sit in a CompositeDisposable that onCleared disposes.
 */
package com.evberio.android.app.authentication.romeosignup.letsstart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.romeosignup.SignupData
import com.evberio.android.app.authentication.romeosignup.utils.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.http.response.ValidationResponse
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.DateValidator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import rxutils.applySchedulers
import signupvalidation.SignupValidationRepository
import signupvalidation.SignupValidationRequest

class LetsStartViewModel @Inject constructor(
    private val signupValidationRepository: SignupValidationRepository,
    private val remoteConfig: RemoteConfig
) : ViewModel() {

    /**
     * Shared by both date setters and updateDisplayDate. Its zone changes: UTC after
     * setDateFromMillis and the default zone after setDateFromString, and the display text is read
     * in whichever zone was set last.
     */
    private val calendar: Calendar

    private val _date = MutableLiveData<String?>()
    val date: LiveData<String?> = _date

    private val _displayDate = MutableLiveData<String?>()
    val displayDate: LiveData<String?> = _displayDate

    private val _termsAccepted = MutableLiveData<Boolean?>()
    val termsAccepted: LiveData<Boolean?> = _termsAccepted

    private val compositeDisposable = CompositeDisposable()

    /**
     * Collects the validation results of email, birth date and terms and conditions;
     * it is true only when all of them are valid.
     */
    val validationMediator: MediatorLiveData<Boolean> = MediatorLiveData()

    val emailValidationResultLiveData: LiveData<Resource<String>>
        get() = emailValidationResult

    /**
     * Holds the address of the most recent validateEmail call. Responses and the mediator compare
     * against it, so a Success for an earlier address never counts.
     */
    var email = ""
        private set

    private val emailValidationResult = MutableLiveData<Resource<String>>()

    private val _remoteConfigFlag = MutableLiveData<Boolean>()
    val remoteConfigFlag: LiveData<Boolean> = _remoteConfigFlag

    private val _validationError = MutableLiveData<SignupValidationErrorType>()
    val validationError: LiveData<SignupValidationErrorType> = _validationError

    init {
        // initializing calendar with UTC
        calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        // This is observing all sources setting the email validation result and checks if its result
        // matches the currently entered email. Then it validates the date of birth for validity.
        // At last, it requires the terms and conditions to be accepted

        validationMediator.addSource(
            emailValidationResult
        ) { result ->
            validationMediator.value = result == Resource.Success(email) &&
                DateValidator.isValidDate(date.value) &&
                termsAccepted.value.isTrue()
        }
        validationMediator.addSource(
            date
        ) { date ->
            validationMediator.value = DateValidator.isValidDate(date) &&
                emailValidationResult.value == Resource.Success(email) &&
                termsAccepted.value.isTrue()
        }
        // MediatorLiveData only forwards source changes while it has an active observer, so the
        // flag is recomputed only while the screen observes it.
        validationMediator.addSource(
            termsAccepted
        ) { accepted ->
            validationMediator.value = accepted.isTrue() &&
                emailValidationResult.value == Resource.Success(email) &&
                DateValidator.isValidDate(date.value)
        }

        // Read once at construction; this LiveData is not set anywhere else.
        _remoteConfigFlag.value = remoteConfig.isSignupCaptchaEnabled
    }

    /**
     * Restores earlier input. A null or blank birth date leaves the date untouched. Terms are
     * copied even when null, and isTrue then treats null as not accepted.
     */
    fun bindSignupModel(signupData: SignupData) {
        if (!signupData.birthDate.isNullOrBlank()) {
            setDateFromString(signupData.birthDate!!)
        }

        _termsAccepted.value = signupData.termsAccepted
    }

    /**
     * Treats time as epoch millis in UTC, so midnight UTC of 1990-05-04 always yields "1990-05-04"
     * whatever the device zone. The zone is set again because setDateFromString may have switched
     * it to the default.
     */
    fun setDateFromMillis(time: Long) {
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        calendar.timeInMillis = time
        val format = SimpleDateFormat("yyyy-MM-dd")
        format.timeZone = calendar.timeZone
        _date.value = format.format(calendar.time)
        updateDisplayDate()
    }

    /**
     * Records the email before subscribing, so a response for an older address fails the
     * comparison in the success callback and is dropped. Loading is emitted when the request is
     * subscribed.
     */
    fun validateEmail(email: String) {
        this.email = email
        val disposable = signupValidationRepository.validate(
            SignupValidationRequest(email = email)
        )
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .doOnSubscribe { emailValidationResult.value = Resource.Loading }
            .subscribe({ response -> if (email == this.email) checkValidationResponse(response) }, ::onValidationError)
        // Lets onCleared cancel requests that are still in flight.
        disposable.addTo(compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    private fun Boolean?.isTrue(): Boolean = this == true

    /**
     * The string is parsed in the default zone, and the calendar uses that zone too, so the
     * displayed day matches the string. A null parse result falls back to the current time.
     */
    private fun setDateFromString(date: String) {
        // set date
        _date.value = date

        // set calendar date
        val calDate = SimpleDateFormat("yyyy-MM-dd").parse(date)
        calendar.clear()
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = calDate?.time ?: System.currentTimeMillis()

        updateDisplayDate()
    }

    /**
     * A calendar at 1990-05-04 gives "4 May 1990", with the month name in the default locale.
     */
    private fun updateDisplayDate() {
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = formatMonth(calendar.time)
        val year = calendar.get(Calendar.YEAR)
        _displayDate.value = "$day $month $year"
    }

    /**
     * Success wraps the checked email, and the mediator relies on equality with
     * Resource.Success(email) for the current address.
     */
    private fun checkValidationResponse(response: ValidationResponse) {
        if (response.hasNoErrors()) {
            emailValidationResult.value = Resource.Success(email)
        } else {
            emailValidationResult.value = Resource.Error()
        }
    }

    private fun formatMonth(date: Date): String =
        SimpleDateFormat("MMMM").apply { timeZone = calendar.timeZone }.format(date)

    /**
     * IOException maps to NO_CONNECTION, ServiceUnavailableException to SERVICE_UNAVAILABLE, and
     * anything else to GENERAL_ERROR. postValue delivers the error type later on the main thread,
     * while the result is set at once.
     */
    private fun onValidationError(e: Throwable?) {
        if (e is IOException) {
            _validationError.postValue(SignupValidationErrorType.NO_CONNECTION)
        } else if (e is ApiException.ServiceUnavailableException) {
            _validationError.postValue(SignupValidationErrorType.SERVICE_UNAVAILABLE)
        } else {
            _validationError.postValue(SignupValidationErrorType.GENERAL_ERROR)
        }
        emailValidationResult.value = Resource.Error("")
    }

    /**
     * An Error never equals Success(email), so the mediator turns false on the next recompute.
     */
    fun clearEmailValidationResult() {
        emailValidationResult.value = Resource.Error()
    }

    fun setTermsAccepted(isAccepted: Boolean) {
        _termsAccepted.value = isAccepted
    }
}
