/*
 * Holds the username, password and retyped password of a signup form and turns each edit into a
 * per-field validation state exposed as LiveData. Username and password edits go through
 * validateField, which marks the field Loading, sends a request to the validation repository on an
 * io thread and applies the response or failure on the main thread. The retyped password is only
 * compared locally with the password. submitEnabled recomputes whenever any of the three field
 * states changes, and network failures also publish an error category through errorType.
 */
package com.evberio.android.app.authentication.romeosignup.chooseusername

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.romeosignup.utils.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.http.response.ValidationResponse
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.ApiException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import rx.applySchedulers
import signupvalidation.SignupValidationErrorUtil
import signupvalidation.SignupValidationRepository
import signupvalidation.SignupValidationRequest
import tracking.SignupTracker

class ChooseUsernameAndPassViewModel @Inject constructor(
    private val signupValidationRepository: SignupValidationRepository,
    private val signupTracker: SignupTracker,
    private val remoteConfig: RemoteConfig,
    private val signupValidationErrorUtil: SignupValidationErrorUtil,
) : ViewModel() {

    /**
     * Holds every validation subscription started by validateField; earlier ones for a field stay
     * in it and can still deliver.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    val submitEnabled = MediatorLiveData<Boolean>()

    var username: String = ""
        private set

    var password: String = ""
        private set

    var retypedPassword: String = ""
        private set

    private val _usernameError = MutableLiveData<Resource<String>>()
    private val _passwordError = MutableLiveData<Resource<String>>()
    private val _retypedPasswordError = MutableLiveData<Resource<String>>()

    val usernameError: LiveData<Resource<String>>
        get() = _usernameError
    val passwordError: LiveData<Resource<String>>
        get() = _passwordError
    val retypedPasswordError: LiveData<Resource<String>>
        get() = _retypedPasswordError

    private val _passwordRequirementsVisible = MutableLiveData<Boolean>()
    val passwordRequirementsVisible: LiveData<Boolean>
        get() = _passwordRequirementsVisible

    private val _errorType = MutableLiveData<SignupValidationErrorType>()
    val errorType: LiveData<SignupValidationErrorType>
        get() = _errorType

    init {

        // Each source recomputes the same rule: all three states must equal Success of the current
        // field text. For example, if the username is now "amy2" but usernameError still holds
        // Success("amy"), submit stays disabled. Loading and Error never count as valid.
        submitEnabled.addSource(_usernameError) {
            submitEnabled.value =
                (it == Resource.Success(username) && _passwordError.value == Resource.Success(password) && _retypedPasswordError.value == Resource.Success(
                    retypedPassword
                ))
        }

        submitEnabled.addSource(_passwordError) {
            submitEnabled.value =
                (it == Resource.Success(password) && _usernameError.value == Resource.Success(username) && _retypedPasswordError.value == Resource.Success(
                    retypedPassword
                ))
        }

        submitEnabled.addSource(_retypedPasswordError) {
            submitEnabled.value =
                (it == Resource.Success(retypedPassword) && _usernameError.value == Resource.Success(username) && _passwordError.value == Resource.Success(
                    password
                ))
        }
        // Read once when the view model is created; later remote config changes are not picked up
        // here.
        _passwordRequirementsVisible.value = remoteConfig.isPasswordRequirementsVisible
    }

    /**
     * Maps the server's error list, or an empty list when it is null, into typed errors and writes
     * each to its field. When one response holds several errors for the same field, the last one
     * written wins.
     */
    private fun applyErrors(
        validationResponse: ValidationResponse,
        accountFieldValidation: AccountFieldValidationEnum
    ) {
        val errors = signupValidationErrorUtil.mapErrors(
            validationResponse.errors ?: emptyList()
        )

        errors.forEach { error ->
            when (error.type) {
                SignupValidationErrorType.PASSWORD_ERROR -> {
                    _passwordError.value = Resource.Error(error.message)
                    signupTracker.trackPasswordError()
                }
                SignupValidationErrorType.USERNAME_ERROR -> {
                    _usernameError.value = Resource.Error(error.message)
                }
                SignupValidationErrorType.ACCOUNT_USERNAME_IN_USE -> {
                    _usernameError.value = Resource.Error(error.message)
                    signupTracker.trackUsernameInUse()
                }
                // A general error has no field of its own, so it is shown on whichever field made
                // the request.
                SignupValidationErrorType.GENERAL_ERROR -> {
                    when (accountFieldValidation) {
                        AccountFieldValidationEnum.USERNAME -> _usernameError.value =
                            Resource.Error(error.message)
                        AccountFieldValidationEnum.PASSWORD -> _passwordError.value =
                            Resource.Error(error.message)
                        else -> { /* do nothing */
                        }
                    }
                }
                else -> { /* do nothing */
                }
            }
        }
    }

    /**
     * errorType is posted, so it reaches observers on a later main-thread pass, while the field
     * state is set at once. Error("") marks the requesting field invalid with an empty message.
     */
    private fun onThrowable(
        throwable: Throwable,
        accountFieldValidation: AccountFieldValidationEnum
    ) {

        when (throwable) {
            is IOException -> _errorType.postValue(SignupValidationErrorType.NO_CONNECTION)
            is ApiException.ServiceUnavailableException -> _errorType.postValue(
                SignupValidationErrorType.SERVICE_UNAVAILABLE
            )
            else -> _errorType.postValue(SignupValidationErrorType.GENERAL_ERROR)
        }

        when (accountFieldValidation) {
            AccountFieldValidationEnum.USERNAME -> _usernameError.value =
                Resource.Error("")
            AccountFieldValidationEnum.PASSWORD -> _passwordError.value =
                Resource.Error("")
            else -> { /* do nothing */
            }
        }
    }

    /**
     * A response with no errors marks only the requesting field as valid with its current text.
     * Any errors are routed through applyErrors.
     */
    private fun onApiResponse(
        validationResponse: ValidationResponse,
        accountFieldValidation: AccountFieldValidationEnum
    ) {
        if (validationResponse.hasNoErrors) {
            when (accountFieldValidation) {
                AccountFieldValidationEnum.USERNAME -> {
                    _usernameError.value =
                        Resource.Success(username)
                    // Password requests include the username, so the password is checked again
                    // against the newly accepted username. This also resets the password to
                    // Loading and rechecks the retyped password.
                    if (password.isNotEmpty()) {
                        onPasswordChanged(password)
                    }
                }
                AccountFieldValidationEnum.PASSWORD -> _passwordError.value =
                    Resource.Success(password)
                else -> { /* do nothing */
                }
            }
        } else {
            applyErrors(validationResponse, accountFieldValidation)
        }
    }

    /**
     * Putting the field into Loading before the request makes submitEnabled false until the
     * response arrives.
     */
    private fun resetFieldErrors(accountFieldValidation: AccountFieldValidationEnum) {
        when (accountFieldValidation) {
            AccountFieldValidationEnum.USERNAME -> _usernameError.value = Resource.Loading
            AccountFieldValidationEnum.PASSWORD -> {
                // A password change can break or restore the match with the retyped password, so
                // that state is refreshed before the new check starts.
                validateRetypedPassword()
                _passwordError.value = Resource.Loading
            }
            AccountFieldValidationEnum.RETYPED_PASSWORD -> _retypedPasswordError.value =
                Resource.Loading
            else -> { /* do nothing */
            }
        }
    }

    private fun validateField(
        signupValidationRequest: SignupValidationRequest,
        accountFieldValidation: AccountFieldValidationEnum
    ) {
        // Earlier requests for the same field are not disposed. A username response is applied
        // only if the username has not changed since the request was made.
        val requestedUsername = username
        resetFieldErrors(accountFieldValidation)
        signupValidationRepository.validate(signupValidationRequest)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    onThrowable(it, accountFieldValidation)
                },
                onSuccess = { validationResponse ->
                    if (accountFieldValidation != AccountFieldValidationEnum.USERNAME || requestedUsername == username) {
                        onApiResponse(validationResponse, accountFieldValidation)
                    }
                }).addTo(disposables)
    }

    /**
     * Sets the field texts and marks all three states as valid without sending any request. For
     * example, this can restore a form whose values were already checked.
     */
    fun setInitialValues(username: String, password: String, retypedPassword: String) {
        this.username = username
        this.password = password
        this.retypedPassword = retypedPassword
        _usernameError.value = Resource.Success(username)
        _passwordError.value = Resource.Success(password)
        _retypedPasswordError.value = Resource.Success(password)
    }

    /**
     * Sends both the new password and the current username, because password validity is judged
     * together with the username.
     */
    fun onPasswordChanged(newPassword: String) {
        password = newPassword
        val signupValidationRequest =
            SignupValidationRequest(password = newPassword, username = username)
        validateField(signupValidationRequest, AccountFieldValidationEnum.PASSWORD)
    }

    fun onUsernameChanged(newUserName: String) {
        username = newUserName
        val signupValidationRequest = SignupValidationRequest(username = newUserName)
        validateField(signupValidationRequest, AccountFieldValidationEnum.USERNAME)
    }

    fun onRetypedPasswordChanged(newRetypedPassword: String) {
        retypedPassword = newRetypedPassword
        validateRetypedPassword()
    }

    /**
     * An empty retyped password leaves the previous state unchanged. Otherwise the state becomes
     * Success only when the retyped text exactly equals the password.
     */
    fun validateRetypedPassword() {
        if (retypedPassword.isNotEmpty()) {
            _retypedPasswordError.value =
                if (isPasswordMatching()) Resource.Success(
                    retypedPassword
                ) else Resource.Error()
        }
    }

    fun clearUsernameError() {
        // Any Error state fails the submitEnabled check, so this also disables submit until the
        // username is validated again.
        _usernameError.value = Resource.Error()
    }

    /**
     * Plain case-sensitive string equality, so "Secret" and "secret" do not match.
     */
    fun isPasswordMatching() = password == retypedPassword
}
