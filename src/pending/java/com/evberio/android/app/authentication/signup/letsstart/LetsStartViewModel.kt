/*
 * Holds the state of the signup step that collects an email, a birth date and terms acceptance,
 * and works out whether that step may continue. validateEmail checks the email remotely and writes
 * the outcome to emailValidation as Idle, Success of the trimmed email, or Error. Failure kinds go
 * out through errorType or wrongApiKey. The birth date comes either from a saved SignupModel via
 * applySignupModel or from the shared calendar via updateBirthDateFromCalendar, and both paths
 * also refresh the readable birthDateText. isFormValid listens to the email result, the birth date
 * and the terms flag, and repeats the same three-part check whenever any of them changes.
 */
package com.evberio.android.app.authentication.signup.letsstart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.models.response.ValidationResponse
import com.evberio.android.app.authentication.signup.SignupModel
import com.evberio.android.app.authentication.signup.utils.SignupValidationErrorType
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.DateFormatter2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import repository.LikesRepositoryApi
import repository.ReasonItem
import rx.observeOnIoSubscribeOnMainScheduler

class LetsStartViewModel @Inject constructor(
    private val signupValidationRepository: LikesRepositoryApi,
) : ViewModel() {

    /**
     * Defaults to the current moment moved 18 years back; callers may change its fields and then
     * call updateBirthDateFromCalendar to publish them.
     */
    val calendar: Calendar = Calendar.getInstance().apply {
        timeZone = TimeZone.getTimeZone("UTC")
        add(Calendar.YEAR, -18)
    }

    private var _birthDate = MutableLiveData<String>()
    val birthDate: LiveData<String> get() = _birthDate

    private val _birthDateText = MutableLiveData<String>()
    val birthDateText: LiveData<String> get() = _birthDateText

    private val _termsAccepted = MutableLiveData<Boolean>()
    val termsAccepted: LiveData<Boolean> get() = _termsAccepted

    private val disposables = CompositeDisposable()

    /**
     * Setting a SerialDisposable disposes the previous subscription, so only the latest
     * validateEmail request can deliver a result. Adding it to disposables ties its disposal to
     * onCleared.
     */
    private val emailCheck = SerialDisposable().also { disposables.add(it) }

    /**
     * True only when the email result is Success of the current trimmed email, the birth date
     * passes DateFormatter2.isValidBirthDate, and the terms are accepted. A Success for an earlier
     * email no longer matches once email changes.
     */
    val isFormValid = MediatorLiveData<Boolean>()

    var email: String = ""
        private set

    private val _emailValidation = MutableLiveData<Resource<String>>()
    val emailValidation: LiveData<Resource<String>> get() = _emailValidation

    private val _errorType = MutableLiveData<SignupValidationErrorType>()
    val errorType: LiveData<SignupValidationErrorType> get() = _errorType

    private val _wrongApiKey = MutableLiveData<Boolean>()
    val wrongApiKey: LiveData<Boolean> get() = _wrongApiKey

    init {
        // Each source checks its own new value together with the current values of the other two,
        // so the result does not depend on which input changed last.
        isFormValid.addSource(_emailValidation) {
            // Success holds the trimmed email, so it is compared with the trimmed entered email.
            isFormValid.value = it == Resource.Success(email.trim()) &&
                    DateFormatter2.isValidBirthDate(birthDate.value) &&
                    termsAccepted.value.isTrue()
        }
        isFormValid.addSource(birthDate) {
            isFormValid.value = DateFormatter2.isValidBirthDate(it) &&
                    _emailValidation.value == Resource.Success(email.trim()) &&
                    termsAccepted.value.isTrue()
        }
        isFormValid.addSource(termsAccepted) {
            isFormValid.value = it.isTrue() &&
                    _emailValidation.value == Resource.Success(email.trim()) &&
                    DateFormatter2.isValidBirthDate(birthDate.value)
        }
    }

    /**
     * A value that has never been set, null, counts as false.
     */
    private fun Boolean?.isTrue() = this == true

    private fun formatMonth(date: Date): String {
        // "MMMM" gives the full month name in the default locale, for example May.
        val output = SimpleDateFormat("MMMM")
        return output.format(date)
    }

    /**
     * Expects "yyyy-MM-dd". For example, "1990-05-17" sets birthDate to that string and
     * birthDateText to "17 May 1990". A string that does not fit the pattern makes parse throw
     * ParseException.
     */
    private fun setBirthDate(date: String) {
        _birthDate.value = date
        val input = SimpleDateFormat("yyyy-MM-dd")
        val calendarValue = input.parse(date)

        // clear resets every field first. The default time zone matches the one the parser used,
        // so the day, month and year read back are the ones in the string.
        calendar.clear()
        calendar.timeZone = TimeZone.getDefault()
        calendar.timeInMillis = calendarValue?.time ?: System.currentTimeMillis()
        updateDateText()
    }

    private fun updateDateText() {
        // The text is assembled by hand as day, month name and year, with no zero padding, for
        // example "5 January 2001".
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dateOfBirthDate = calendar.time
        _birthDateText.value = "$day ${formatMonth(dateOfBirthDate)} ${calendar.get(Calendar.YEAR)}"
    }

    /**
     * Maps a failure to a UI signal: IOException gives NO_CONNECTION, service unavailable gives
     * SERVICE_UNAVAILABLE, a wrong API key sets wrongApiKey instead of errorType, and anything
     * else gives GENERAL_ERROR. In every case emailValidation ends as Error, which makes
     * isFormValid false.
     */
    private fun onValidationError(e: Throwable) {
        when (e) {
            is IOException -> {
                _errorType.postValue(SignupValidationErrorType.NO_CONNECTION)
            }
            is ApiException.ServiceUnavailableException -> {
                _errorType.postValue(SignupValidationErrorType.SERVICE_UNAVAILABLE)
            }
            is ApiException.WrongApiKeyException -> {
                _wrongApiKey.postValue(true)
            }
            else -> {
                _errorType.postValue(SignupValidationErrorType.GENERAL_ERROR)
            }
        }
        _emailValidation.value = Resource.Error("")
    }

    private fun onValidationResponse(response: ValidationResponse) {
        // isValid false means the server rejected the email. Both this case and a request failure
        // end as Error, but only a request failure sets errorType or wrongApiKey.
        if (response.isValid) {
            _emailValidation.value = Resource.Success(email.trim())
        } else {
            _emailValidation.value = Resource.Error()
        }
    }

    /**
     * Updates [birthDate] with latest values from [calendar]
     */
    fun updateBirthDateFromCalendar() {
        // Writes in "yyyy-MM-dd", the same pattern setBirthDate parses, so values saved into a
        // SignupModel can be read back.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        _birthDate.value = sdf.format(calendar.time)
        updateDateText()
    }

    /**
     * Applies birth date and terms acceptance from passed model
     */
    fun applySignupModel(model: SignupModel) {
        // A blank birth date leaves the calendar and birthDate unchanged, while the terms flag is
        // copied in every case.
        if (model.birthDate.isNotBlank()) {
            setBirthDate(model.birthDate)
        }
        _termsAccepted.value = model.termsAccepted
    }

    /**
     * Sets Error, so isFormValid turns false until a new check succeeds.
     */
    fun resetEmailValidation() {
        _emailValidation.value = Resource.Error()
    }

    fun setTermsAccepted(isAccepted: Boolean) {
        _termsAccepted.value = isAccepted
    }

    fun validateEmail(email: String) {
        // Stored untrimmed. The checks in init compare its trimmed form with the trimmed value
        // held in Success.
        this.email = email
        signupValidationRepository.validate(
            ReasonItem(email = email)
        )
            .observeOnIoSubscribeOnMainScheduler(Schedulers.io(), AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Idle marks a request in progress and keeps isFormValid false while the request
                // runs.
                _emailValidation.value = Resource.Idle
            }
            .subscribe({
                onValidationResponse(it)
            }, {
                onValidationError(it)
            })
            .let { emailCheck.set(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes the serial email check as well, so a response that arrives later
        // updates nothing.
        disposables.clear()
    }

    companion object
}
