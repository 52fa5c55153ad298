/*
 * Holds the state of a signup form's username, password and retyped-password fields, checks the
 * first two against a remote repository and derives whether the whole form is valid. The public
 * validate calls store the new text, mark the field as loading, send a request, and route the
 * reply or the failure back into per-field ApiResult LiveData. A MediatorLiveData recomputes form
 * validity whenever any of the three field states changes. Network failures are also reported
 * through errorType, separately from the field that started the request.
 */
package signup.validation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.core.data.model.ValidationResponse
import com.evberio.android.app.authentication.signup.choose_username.AccountFieldValidationEnum
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorMapper
import com.evberio.android.app.authentication.signup.data.SignupValidationErrorType
import com.evberio.android.app.authentication.signup.data.SignupValidationRepository
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest
import com.evberio.android.app.core.network.ApiException
import app.core.ui.ApiResult
import app.signup.tracking.SignUpTracker
import app.util.extensions.applySingleSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

/**
 * The mapper turns the raw errors of a ValidationResponse into typed errors, which
 * handleValidationErrors routes to fields and tracking.
 */
class SignupValidationViewModel @Inject internal constructor(
    private val signupValidationRepository: SignupValidationRepository,
    private val signupTracker: SignUpTracker,
    private val signupValidationErrorUtil: SignupValidationErrorMapper
) : ViewModel() {
    /**
     * Unlike the other texts this one is publicly settable; validateRemotely compares against it
     * to drop stale username replies.
     */
    var username: String = ""

    var password: String = ""
        private set

    var retypedPassword: String = ""
        private set

    private val mutableUsernameState = MutableLiveData<ApiResult<String>>()
    val usernameState: LiveData<ApiResult<String>>
        get() = mutableUsernameState

    private val mutablePasswordState = MutableLiveData<ApiResult<String>>()
    val passwordState: LiveData<ApiResult<String>>
        get() = mutablePasswordState

    private val mutableRetypedPasswordState = MutableLiveData<ApiResult<String>>()
    val retypedPasswordState: LiveData<ApiResult<String>>
        get() = mutableRetypedPasswordState

    private val mutableErrorType = MutableLiveData<SignupValidationErrorType>()
    val errorType: LiveData<SignupValidationErrorType>
        get() = mutableErrorType

    /**
     * Exposed as MediatorLiveData, so callers can also add sources or set values on it.
     */
    private val isFormValid = MediatorLiveData<Boolean>()
    val formValid: MediatorLiveData<Boolean>
        get() = isFormValid

    private val disposables = CompositeDisposable()

    /**
     * Each callback receives the newly emitted state of its own field and combines it with the
     * current states of the other two.
     */
    init {
        isFormValid.addSource(mutableUsernameState) { updateValidityFromUsername(it) }
        isFormValid.addSource(mutablePasswordState) { updateValidityFromPassword(it) }
        isFormValid.addSource(mutableRetypedPasswordState) { updateValidityFromRetypedPassword(it) }
    }

    private fun handleValidationErrors(
        validationResponse: ValidationResponse,
        initiator: AccountFieldValidationEnum
    ) {
        // A null error list is treated as empty, so nothing changes; errors are applied in order,
        // so a later error for the same field overwrites an earlier one.
        signupValidationErrorUtil.mapErrors(validationResponse.errors.orEmpty()).forEach { error ->
            when (error.type) {
                SignupValidationErrorType.USERNAME_ERROR ->
                    mutableUsernameState.value = ApiResult.Error(error.message)

                SignupValidationErrorType.ACCOUNT_USERNAME_IN_USE -> {
                    mutableUsernameState.value = ApiResult.Error(error.message)
                    signupTracker.trackSignUpUsernameTaken()
                }

                SignupValidationErrorType.PASSWORD_ERROR -> {
                    mutablePasswordState.value = ApiResult.Error(error.message)
                    signupTracker.trackSignUpPasswordNotOk()
                }

                // A general error is shown on whichever field started the request; any other
                // initiator leaves the fields unchanged.
                SignupValidationErrorType.GENERAL_ERROR -> when (initiator) {
                    AccountFieldValidationEnum.USERNAME ->
                        mutableUsernameState.value = ApiResult.Error(error.message)

                    AccountFieldValidationEnum.PASSWORD ->
                        mutablePasswordState.value = ApiResult.Error(error.message)

                    else -> Unit
                }

                else -> Unit
            }
        }
    }

    /**
     * The failure is reported twice: as a screen-wide error type, and as an Error state on the
     * initiating field, which also makes formValid false.
     */
    private fun handleRequestError(e: Throwable, initiator: AccountFieldValidationEnum) {
        when (e) {
            is IOException -> mutableErrorType.postValue(SignupValidationErrorType.NO_CONNECTION)
            is ApiException.ServiceUnavailableException -> mutableErrorType.postValue(
                SignupValidationErrorType.SERVICE_UNAVAILABLE
            )

            else -> mutableErrorType.postValue(SignupValidationErrorType.GENERAL_ERROR)
        }

        when (initiator) {
            AccountFieldValidationEnum.USERNAME -> mutableUsernameState.value = ApiResult.Error("")
            AccountFieldValidationEnum.PASSWORD -> mutablePasswordState.value = ApiResult.Error("")
            else -> Unit
        }
    }

    private fun handleValidationResponse(
        validationResponse: ValidationResponse,
        initiator: AccountFieldValidationEnum
    ) {
        // With an empty response the initiating field is accepted with its current text; otherwise
        // the errors are mapped onto the fields.
        if (validationResponse.isEmpty()) {
            when (initiator) {
                AccountFieldValidationEnum.USERNAME -> {
                    mutableUsernameState.value = ApiResult.Success(username)
                    if (password.isNotEmpty()) {
                        // Re-check the already entered password together with the accepted username
                        validatePassword(password)
                    }
                }

                AccountFieldValidationEnum.PASSWORD ->
                    mutablePasswordState.value = ApiResult.Success(password)

                else -> Unit
            }
        } else {
            handleValidationErrors(validationResponse, initiator)
        }
    }

    /**
     * Loading is not Success, so formValid stays false until the reply arrives.
     */
    private fun setFieldLoading(initiator: AccountFieldValidationEnum) {
        when (initiator) {
            AccountFieldValidationEnum.USERNAME -> mutableUsernameState.value = ApiResult.Loading
            AccountFieldValidationEnum.PASSWORD -> {
                // The match is recomputed first so that the confirmation field reflects the new
                // password before its validation starts.
                updateRetypedPasswordState()
                mutablePasswordState.value = ApiResult.Loading
            }

            AccountFieldValidationEnum.RETYPED_PASSWORD ->
                mutableRetypedPasswordState.value = ApiResult.Loading
        }
    }

    private fun validateRemotely(
        request: SignupValidationRequest,
        initiator: AccountFieldValidationEnum
    ) {
        setFieldLoading(initiator)
        // A username result is applied only if the username has not changed since the request.
        val requestedUsername = username
        signupValidationRepository.validate(request)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    if (initiator != AccountFieldValidationEnum.USERNAME || requestedUsername == username) {
                        handleValidationResponse(it, initiator)
                    }
                },
                onError = { handleRequestError(it, initiator) }
            ).addTo(disposables)
    }

    /**
     * Example: username "bob", password and retypedPassword "pw1", with both password states
     * Success("pw1"); emitting Success("bob") makes the form valid, while Loading or Error gives
     * false.
     */
    private fun updateValidityFromUsername(it: ApiResult<String>?) {
        isFormValid.value = it == ApiResult.Success(username) &&
                passwordState.value == ApiResult.Success(password) &&
                retypedPasswordState.value == ApiResult.Success(retypedPassword)
    }

    /**
     * Same rule as for the username, seen from a password change.
     */
    private fun updateValidityFromPassword(it: ApiResult<String>?) {
        isFormValid.value = it == ApiResult.Success(password) &&
                usernameState.value == ApiResult.Success(username) &&
                retypedPasswordState.value == ApiResult.Success(retypedPassword)
    }


    /**
     * Same rule again, triggered by a change of the confirmation state.
     */
    private fun updateValidityFromRetypedPassword(it: ApiResult<String>?) {
        isFormValid.value =
            it == ApiResult.Success(retypedPassword) && usernameState.value == ApiResult.Success(
                username
            )
                    && passwordState.value == ApiResult.Success(password)
    }

    /**
     * Sets each state directly to Success without any remote request.
     */
    fun initFields(name: String, password: String, retypedPassword: String) {
        username = name
        this.password = password
        this.retypedPassword = retypedPassword
        mutableUsernameState.value = ApiResult.Success(username)
        mutablePasswordState.value = ApiResult.Success(password)
        mutableRetypedPasswordState.value = ApiResult.Success(password)
    }

    /**
     * The request carries the current username, so the password is judged together with it.
     */
    fun validatePassword(password: String) {
        this.password = password
        validateRemotely(
            SignupValidationRequest(
                password = password,
                name = username
            ),
            AccountFieldValidationEnum.PASSWORD
        )
    }

    fun validateUsername(username: String) {
        this.username = username
        validateRemotely(
            SignupValidationRequest(name = username),
            AccountFieldValidationEnum.USERNAME
        )
    }

    /**
     * Purely local: no request is sent, and formValid becomes false.
     */
    fun markUsernameInvalid() {
        mutableUsernameState.value = ApiResult.Error()
    }

    fun onRetypedPasswordChanged(retypedPassword: String) {
        this.retypedPassword = retypedPassword
        updateRetypedPasswordState()
    }

    /**
     * An empty confirmation text leaves the previous state untouched; otherwise a mismatch gives
     * Error.
     */
    fun updateRetypedPasswordState() {
        if (retypedPassword.isNotEmpty()) {
            mutableRetypedPasswordState.value = if (isPasswordMatching()) {
                ApiResult.Success(retypedPassword)
            } else {
                ApiResult.Error()
            }
        }
    }

    fun isPasswordMatching() = password == retypedPassword

}
