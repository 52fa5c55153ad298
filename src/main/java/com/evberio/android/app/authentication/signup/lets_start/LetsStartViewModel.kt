package com.evberio.android.app.authentication.signup.lets_start

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.ui.ApiResult
import com.evberio.android.app.authentication.core.data.model.ValidationResponse
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.data.SignupValidationRepository
import com.evberio.android.app.authentication.signup.data.model.SignupModel
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest
import com.evberio.android.app.core.network.ApiException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The first sign-up step: the address typed in (checked by the server), the date of birth picked in
 * the date picker and the accepted terms. Next is enabled once all three are there.
 */
class LetsStartViewModel @Inject internal constructor(
    private val signupValidationRepository: SignupValidationRepository
) : ViewModel() {

    /**
     * Starts 18 years before now, so the date picker opens on a date that passes the age limit.
     */
    private val calendar: Calendar = Calendar.getInstance().apply {
        add(Calendar.YEAR, -18)
    }

    private val dateOfBirth = MutableLiveData<String>()
    private val inputText = MutableLiveData<String>()
    private val termsAccepted = MutableLiveData<Boolean>()
    private val signupState = MutableLiveData<ApiResult<String>>()
    private val validationError = MutableLiveData<SignupValidationErrorType>()
    private val showApiKeyDialog = MutableLiveData<Boolean>()
    private val nextEnabled = MediatorLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    /**
     * The address last sent for checking; null when the field was cleared.
     */
    private var name: String? = null

    init {
        nextEnabled.addSource(signupState) { updateNextEnabled() }
        nextEnabled.addSource(dateOfBirth) { updateNextEnabled() }
        nextEnabled.addSource(termsAccepted) { updateNextEnabled() }
    }

    private fun updateNextEnabled() {
        nextEnabled.value = signupState.value is ApiResult.Success<*> &&
            !dateOfBirth.value.isNullOrBlank() &&
            termsAccepted.value == true
    }

    fun getCalendar(): Calendar = calendar

    fun getDateOfBirth(): LiveData<String> = dateOfBirth

    fun getInputText(): LiveData<String> = inputText

    fun getTermsAccepted(): LiveData<Boolean> = termsAccepted

    fun getSignupState(): LiveData<ApiResult<String>> = signupState

    fun getValidationError(): LiveData<SignupValidationErrorType> = validationError

    fun getShowApiKeyDialog(): LiveData<Boolean> = showApiKeyDialog

    fun getNextEnabled(): LiveData<Boolean> = nextEnabled

    /**
     * The address that passed the check (null until one did); the activity stores it in the model.
     */
    fun getPicUri(): String? = (signupState.value as? ApiResult.Success<String>)?.data

    fun setTermsAccepted(isAccepted: Boolean) {
        termsAccepted.value = isAccepted
    }

    /**
     * Takes over the date of birth and the terms of a stored model; a blank date keeps the picker
     * where it is.
     */
    fun setSignupModel(model: SignupModel) {
        if (model.dateOfBirth.isNotBlank()) {
            val parsed = SimpleDateFormat(DATE_PATTERN, Locale.US).parse(model.dateOfBirth)
            calendar.timeInMillis = parsed?.time ?: System.currentTimeMillis()
            confirmDate()
        }
        termsAccepted.value = model.termsAccepted
    }

    /**
     * Commits the date now in the calendar: stored as yyyy-MM-dd, shown as e.g. "7 March 2001".
     */
    fun confirmDate() {
        val date: Date = calendar.time
        dateOfBirth.value = SimpleDateFormat(DATE_PATTERN, Locale.US).format(date)
        inputText.value = "${calendar.get(Calendar.DAY_OF_MONTH)} ${SimpleDateFormat("MMMM").format(date)} ${calendar.get(Calendar.YEAR)}"
    }

    /**
     * Sends the address to the server's sign-up check; the state goes Loading, then Success with the
     * address or Error with the server's first message.
     */
    fun setName(text: String) {
        name = text
        signupValidationRepository.validate(SignupValidationRequest(emailAddress = text))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { signupState.value = ApiResult.Loading }
            .subscribe({ onValidationResponse(text, it) }, { onValidationError(it) })
            .addTo(disposables)
    }

    fun clearName() {
        name = null
        disposables.clear()
        signupState.value = null
    }

    private fun onValidationResponse(text: String, response: ValidationResponse) {
        // A reply for an address that was changed or cleared meanwhile is dropped.
        if (text != name) return
        signupState.value = if (response.isEmpty()) {
            ApiResult.Success(text)
        } else {
            ApiResult.Error(response.errors?.firstOrNull()?.message)
        }
    }

    private fun onValidationError(e: Throwable) {
        when (e) {
            is IOException -> validationError.value = SignupValidationErrorType.NO_CONNECTION
            is ApiException.ServiceUnavailableException -> validationError.value = SignupValidationErrorType.SERVICE_UNAVAILABLE
            is ApiException.WrongApiKeyException -> showApiKeyDialog.value = true
            else -> validationError.value = SignupValidationErrorType.GENERAL_ERROR
        }
        signupState.value = ApiResult.Error()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd"
    }
}
