/*
 * Holds the username, password and retyped password of a signup form and keeps a state for each
 * field. Username and password are checked by a validation repository; the retyped password is
 * only compared locally with the password. Each request first sets its field to Idle, then sets
 * Success, a field error or a connection category. The three field states feed formValid, which is
 * true only when all three hold Success wrapping the values currently stored, so any pending,
 * failed or outdated field keeps it false.
 */
package com.evberio.android.app.authentication.signup.chooseusername

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import B3.applySchedulers
import com.evberio.android.app.authentication.models.response.ValidationResponse
import com.evberio.android.app.authentication.signup.utils.SignupValidationErrorType
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.network.api.ApiException
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import k2.ReasonItem
import k2.SignupValidationErrorUtil
import k2.SignupValidationRepository
import k4.AndroidSchedulers
import x3.SignupTracker

class ChooseUsernameAndPassViewModel @Inject constructor(
    private val signupValidationRepository: SignupValidationRepository,
    private val signupTracker: SignupTracker,
    private val signupValidationErrorUtil: SignupValidationErrorUtil
) : ViewModel() {
    /**
     * Collects every validation subscription made in validateField through addTo.
     */
    private val disposables = CompositeDisposable()

    /**
     * Latest values from the form; formValid compares each field state against these, and
     * validateField uses username to detect outdated responses.
     */
    var username = ""
        private set
    var password = ""
        private set
    var retypedPassword = ""
        private set

    private val _usernameState: MutableLiveData<Resource<String>> = MutableLiveData()
    val usernameState: LiveData<Resource<String>> get() = _usernameState

    private val _passwordState: MutableLiveData<Resource<String>> = MutableLiveData()
    val passwordState: LiveData<Resource<String>> get() = _passwordState

    private val _retypedPasswordState: MutableLiveData<Resource<String>> = MutableLiveData()
    val retypedPasswordState: LiveData<Resource<String>> get() = _retypedPasswordState

    private val _signupErrorType: MutableLiveData<SignupValidationErrorType> = MutableLiveData()
    val signupErrorType: LiveData<SignupValidationErrorType> get() = _signupErrorType

    /**
     * Recomputed whenever any field state changes. For example, with username "ann", password
     * "pw1" and retyped "pw1", it becomes true only once the states hold Success("ann"),
     * Success("pw1") and Success("pw1"); Idle or Error in any of them gives false.
     */
    val formValid = MediatorLiveData<Boolean>().apply {
        addSource(_usernameState) { state -> value = isUsernameAndPasswordValid(state) }
        addSource(_passwordState) { state -> value = isPasswordAndUsernameValid(state) }
        addSource(_retypedPasswordState) { state -> value = isRetypedPasswordValid(state) }
    }

    /**
     * Stores the values and marks all three states as Success without any backend request, so
     * formValid can be computed straight away.
     */
    fun updateCredentials(name: String, password: String, retypedPassword: String) {
        username = name
        this.password = password
        this.retypedPassword = retypedPassword

        // Also update form for button state to work.
        // These are actual form states, not validation states.
        _usernameState.value = Resource.Success(name)
        _passwordState.value = Resource.Success(password)
        _retypedPasswordState.value = Resource.Success(password)
    }

    /**
     * The current username goes along with the password so the backend can judge the password in
     * relation to it.
     */
    fun submitPassword(password: String) {
        this.password = password
        validateField(
            ReasonItem(password = password, username = username),
            AccountFieldValidationEnum.PASSWORD
        )
    }

    fun submitUsername(username: String) {
        this.username = username
        validateField(
            ReasonItem(username = username),
            AccountFieldValidationEnum.USERNAME
        )
    }

    /**
     * An Error without a message keeps formValid false until the username is validated again.
     */
    fun clearUsernameError() {
        _usernameState.value = Resource.Error()
    }

    fun updateRetypedPassword(retypedPassword: String) {
        this.retypedPassword = retypedPassword
        validateRetypedPassword()
    }

    /**
     * An empty retyped password leaves its state unchanged, so no mismatch is shown before the
     * user types into that field.
     */
    fun validateRetypedPassword() {
        if (retypedPassword.isNotEmpty()) {
            _retypedPasswordState.value = if (passwordsMatch()) {
                Resource.Success(retypedPassword)
            } else {
                Resource.Error()
            }
        }
    }

    fun passwordsMatch(): Boolean = password == retypedPassword

    /**
     * Called only when the backend reports the field as valid. An accepted username also resubmits
     * a password that was already entered, so that password is checked again against the new
     * username.
     */
    private fun advanceToNextField(field: AccountFieldValidationEnum) {
        when (field) {
            AccountFieldValidationEnum.USERNAME -> {
                _usernameState.value = Resource.Success(username)
                if (password.isNotEmpty()) {
                    submitPassword(password)
                }
            }
            AccountFieldValidationEnum.PASSWORD ->
                _passwordState.value = Resource.Success(password)
            else -> {
                // RETYPED_PASSWORD is validated locally, not by the backend, so it never
                // comes back as a validation result
            }
        }
    }

    /**
     * Each mapped error is applied in turn, so a later error for the same field overwrites an
     * earlier message. A null error list applies nothing and leaves the field Idle from
     * resetState. GENERAL_ERROR is shown on whichever field was requested.
     */
    private fun applyValidationErrors(
        response: ValidationResponse,
        field: AccountFieldValidationEnum
    ) {
        signupValidationErrorUtil.mapErrors(response.errors.orEmpty()).forEach { result ->
            when (result.type) {
                SignupValidationErrorType.PASSWORD_ERROR -> {
                    _passwordState.value = Resource.Error(result.message)
                    signupTracker.trackPasswordError()
                }
                SignupValidationErrorType.USERNAME_ERROR ->
                    _usernameState.value = Resource.Error(result.message)
                SignupValidationErrorType.ACCOUNT_USERNAME_IN_USE -> {
                    _usernameState.value = Resource.Error(result.message)
                    signupTracker.trackUsernameInUse()
                }
                SignupValidationErrorType.GENERAL_ERROR ->
                    when (field) {
                        AccountFieldValidationEnum.USERNAME -> {
                            _usernameState.value = Resource.Error(result.message)
                        }
                        AccountFieldValidationEnum.PASSWORD -> {
                            _passwordState.value = Resource.Error(result.message)
                        }
                        else -> {
                            // RETYPED_PASSWORD is validated locally, not by the backend, so it
                            // never comes back as a validation result
                        }
                    }
                else -> Unit // Other server errors are not handled on this screen
            }
        }
    }

    /**
     * The failure category goes to signupErrorType through postValue, so it is delivered to
     * observers on the main thread later. The field itself gets an Error with an empty message so
     * formValid stays false.
     */
    private fun applyValidationFailure(throwable: Throwable, field: AccountFieldValidationEnum) {
        when (throwable) {
            is IOException -> _signupErrorType.postValue(SignupValidationErrorType.NO_CONNECTION)
            is ApiException.ServiceUnavailableException ->
                _signupErrorType.postValue(SignupValidationErrorType.SERVICE_UNAVAILABLE)
            else -> _signupErrorType.postValue(SignupValidationErrorType.GENERAL_ERROR)
        }
        when (field) {
            AccountFieldValidationEnum.USERNAME -> _usernameState.value = Resource.Error("")
            AccountFieldValidationEnum.PASSWORD -> _passwordState.value = Resource.Error("")
            else -> {
                // RETYPED_PASSWORD is validated locally, not by the backend, so no
                // connection failure can come from it
            }
        }
    }

    /**
     * Chooses between the success path and the error path from the isValid flag of the response.
     */
    private fun applyValidationResult(
        response: ValidationResponse,
        field: AccountFieldValidationEnum
    ) = when (response.isValid) {
        true -> advanceToNextField(field)
        false -> applyValidationErrors(response, field)
    }

    /**
     * Idle makes formValid false while a request is pending. For the password, the retyped
     * password is compared with the new password before the password state is cleared.
     */
    private fun resetState(field: AccountFieldValidationEnum) {
        when (field) {
            AccountFieldValidationEnum.USERNAME -> _usernameState.value = Resource.Idle
            AccountFieldValidationEnum.PASSWORD -> {
                validateRetypedPassword()
                _passwordState.value = Resource.Idle
            }
            AccountFieldValidationEnum.RETYPED_PASSWORD -> _retypedPasswordState.value = Resource.Idle
        }
    }

    /**
     * Resets the field, sends the request and applies the outcome when it arrives.
     */
    private fun validateField(reason: ReasonItem, field: AccountFieldValidationEnum) {
        resetState(field)
        // A username result is applied only if the username has not changed since the request.
        val requestedUsername = username
        // The request runs on the io scheduler and results are observed on the main thread, which
        // lets the handlers set LiveData values directly.
        signupValidationRepository.validate(reason)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { applyValidationFailure(it, field) },
                onSuccess = {
                    if (field != AccountFieldValidationEnum.USERNAME || requestedUsername == username) {
                        applyValidationResult(it, field)
                    }
                }
            )
            .addTo(disposables)
    }

    /**
     * All three checks are the same rule seen from the source that changed: that source must hold
     * Success of its stored value, and the other two must also hold Success of theirs.
     */
    private fun isUsernameAndPasswordValid(state: Resource<String>): Boolean =
        state == Resource.Success(
            username
        ) &&
                _passwordState.value == Resource.Success(password) &&
                _retypedPasswordState.value == Resource.Success(retypedPassword)

    private fun isPasswordAndUsernameValid(state: Resource<String>): Boolean =
        state == Resource.Success(
            password
        ) &&
                _usernameState.value == Resource.Success(username) &&
                _retypedPasswordState.value == Resource.Success(retypedPassword)

    private fun isRetypedPasswordValid(state: Resource<String>): Boolean =
        state == Resource.Success(
            retypedPassword
        ) &&
                _usernameState.value == Resource.Success(username) &&
                _passwordState.value == Resource.Success(password)
}
