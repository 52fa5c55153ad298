/*
 * Backs the sign-up data form, storing each field in the shared SignUpData as the user edits it.
 * The submit button stays enabled only while the terms are checked. Fields are checked locally
 * through AccountValidator, and the name and the full form are also checked by the server through
 * validateSignUp, run on the io scheduler with results delivered on the main thread. attachView
 * must come before start or any other call, because every path touches the lateinit view. Requests
 * live in the composite until dispose clears it. Analytics are written into the shared map and
 * sent when local validation fails, when a server response arrives, or when the form is left
 * unsubmitted.
 */
package com.evberio.android.app.authentication.signup.form

import com.evberio.android.app.authentication.signup.AccountValidator
import com.evberio.android.app.authentication.signup.SignUpData
import com.evberio.android.app.authentication.signup.ValidationError
import com.evberio.android.app.authentication.signup.http.response.ValidationResponse
import com.evberio.android.app.utils.StringUtils
import extensions.applySchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

/**
 * The analytics map is written in place, so whoever passed it in sees the keys set by
 * trackSignUpAnalytics.
 */
class DataFormPresenter(
    private val accountValidator: AccountValidator,
    private val signUpData: SignUpData,
    private val compositeDisposable: CompositeDisposable,
    private val dataFormViewSettings: DataFormViewSettings,
    private var analyticsProperties: HashMap<String, Any>
) : DataFormPresenterContract {

    /**
     * Reading this before attachView throws UninitializedPropertyAccessException.
     */
    lateinit var view: DataFormView

    // used to track abandoned signups (= when the signup view is closed but the sign up was not submitted)
    private var submitted = false

    override fun start() {
        view.setFormData(
            signUpData.name,
            signUpData.email,
            signUpData.password,
            signUpData.birthDateString2
        )
        view.setSubmitEnabled(false) // disabled until the terms are checked
    }

    override fun attachView(view: DataFormView) {
        // Reset so each newly attached view is tracked as a fresh, not yet submitted sign-up.
        submitted = false
        this.view = view
    }

    override fun setName(name: String) {
        signUpData.name = name
    }

    override fun setEmail(email: String) {
        signUpData.email = email
    }

    override fun setPassword(password: String) {
        signUpData.password = password
    }

    override fun setBirthDate(birthDate: Date) {
        signUpData.birthDate = birthDate
    }

    override fun updateBirthDate() {
        view.showBirthDate(signUpData.birthDate)
    }

    override fun onTermsCheckedChanged(checked: Boolean) {
        setTermsChecked(checked)
    }

    /**
     * Unchecking disables submit but leaves any shown terms error; checking clears that error.
     */
    fun setTermsChecked(checked: Boolean) {
        dataFormViewSettings.termsChecked = checked
        if (checked) {
            view.clearError(ValidationError.TERMS)
        }
        view.setSubmitEnabled(checked)
    }

    override fun onTermsOpened() {
        dataFormViewSettings.termsOpened = true
    }

    fun showValidationErrors(validationErrors: List<ValidationError>) {
        validationErrors.forEach {
            view.showError(it)
        }
    }

    override fun submitForm() {
        // Only a form that passes local validation reaches the network.
        val result = accountValidator.validateForm(signUpData, dataFormViewSettings)
        if (result.isValid) {
            view.showLoading()
            val request = accountValidator.validateSignUp(signUpData)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            // A network failure re-enables submit so the user can retry; a response leaves the
            // button state to handleValidationResponse.
            val d = request.subscribeBy(
                onSuccess = { handleValidationResponse(it) },
                onError = {
                    view.showNetworkError(it)
                    view.setSubmitEnabled(true)
                }
            )
            d.addTo(compositeDisposable)
        } else {
            showValidationErrors(result.errors)
            // For example, two local errors send signup_error_count = 2.
            trackSignUpAnalytics(result.errors.size)
        }
    }

    override fun validatePassword() {
        if (!accountValidator.isPasswordValid(signUpData.password)) {
            view.showError(ValidationError.PASSWORD)
        } else {
            view.clearError(ValidationError.PASSWORD)
        }
    }

    override fun validateName() {
        if (!accountValidator.isNameValid(signUpData.name)) {
            view.showError(ValidationError.NAME)
        } else {
            // The server uniqueness check runs only once the name passes the local check.
            validateNameUnique()
        }
    }

    override fun validateBirthday() {
        if (accountValidator.isBirthdayValid(signUpData)) {
            view.clearError(ValidationError.BIRTHDAY)
        } else {
            view.showError(ValidationError.BIRTHDAY)
        }
    }

    override fun validateEmail() {
        if (accountValidator.isEmailValid(signUpData.email)) {
            view.clearError(ValidationError.EMAIL)
        } else {
            view.showError(ValidationError.EMAIL)
        }
    }

    override fun dispose() {
        // An abandoned form is reported with an error count of 0, unless a server response without
        // errors set submitted.
        if (!submitted) {
            trackSignUpAnalytics(0)
        }

        // Cleared rather than disposed, so pending requests stop reaching the view while the
        // composite still accepts requests from a later attached view.
        compositeDisposable.clear()
    }

    private fun handleValidationResponse(response: ValidationResponse) {
        if (response.hasNoErrors()) {
            view.onValidationSucceeded()
            submitted = true
        } else {
            response.errors!!.forEach { view.showApiError(it) }
        }
        // Sent after both accepted and rejected responses; a null error list counts as 0.
        trackSignUpAnalytics(response.errors?.size ?: 0)
    }

    private fun handleNameValidationResponse(response: ValidationResponse) {
        if (!response.hasNoErrors()) {
            response.errors!!.forEach { view.showApiError(it) }
        }
    }

    private fun trackSignUpAnalytics(errorCount: Int) {
        // These flags record only whether each field was filled, not its value.
        analyticsProperties["signup_username_added"] = !StringUtils.isEmpty(signUpData.name)
        analyticsProperties["signup_password_added"] = !StringUtils.isEmpty(signUpData.password)
        analyticsProperties["signup_email_added"] = !StringUtils.isEmpty(signUpData.email)
        analyticsProperties["signup_birthday_added"] = signUpData.birthDate != null
        analyticsProperties["signup_terms_checked"] =
            dataFormViewSettings.termsChecked
        analyticsProperties["signup_terms_opened"] =
            dataFormViewSettings.termsOpened
        analyticsProperties["signup_privacy_opened"] =
            dataFormViewSettings.privacyOpened
        analyticsProperties["signup_error_count"] = errorCount
        view.trackAnalytics(analyticsProperties)
    }

    private fun validateNameUnique() {
        view.clearError(ValidationError.NAME)
        // A request with only the name set asks the server to check just that field.
        val data = SignUpData(name = signUpData.name)
        val request = accountValidator.validateSignUp(data)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
        val d = request.subscribeBy(
            onSuccess = { handleNameValidationResponse(it) },
            onError = {}
        )
        d.addTo(compositeDisposable)
    }

    /**
     * Replaces the map; later tracking writes into the new one, not the map given at construction.
     */
    override fun setAnalyticsProperties(analyticsProperties: HashMap<String, Any>) {
        this.analyticsProperties = analyticsProperties
    }

    override fun getAnalyticsProperties() = analyticsProperties
}
