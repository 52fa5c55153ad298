/*
 * Holds the account settings state: it exposes the stored account, runs password validation and
 * password change through AccountDataSource, and passes on the analytics consent flag. Each
 * password operation first sets its LiveData to Loading and looks up the current account from
 * AccountProvider. It then subscribes with work on the io scheduler and results on the main
 * thread, where the handle methods turn the outcome into Success or Error. All subscriptions go
 * into the injected CompositeDisposable, which onCleared clears.
 */
package com.evberio.android.app.more_menu.settings.account

import app.account.db.AccountProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse
import app.cookieconsent2.ConsentApi
import app.account.AccountDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.core.ui.ApiResult
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import app.analytics.moremenu.MoreMenuAnalytics

public class AccountViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val accountProvider: AccountProvider,
    private val moreMenuTracker: MoreMenuAnalytics,
    private val compositeDisposable: CompositeDisposable,
    private val analyticsConsentDataSource: ConsentApi
) : ViewModel() {
    /**
     * Read once at construction, so every observer of account gets this one LiveData from the data
     * source.
     */
    private val accountLiveData: LiveData<PRAccount> = accountDataSource.getAccountLiveData()
    /**
     * Written only inside this class; both Success and Error carry a string resource id for the
     * message to show.
     */
    private val changePasswordResultLiveData: MutableLiveData<ApiResult<Int>> = MutableLiveData()
    private val validatePasswordResultLiveData: MutableLiveData<ApiResult<Boolean>> =
        MutableLiveData()
    private val analyticsConsentFlow = analyticsConsentDataSource.analyticsConsent

    public companion object

    public val account: LiveData<PRAccount>
        get() = accountLiveData

    public val changePasswordResult: LiveData<ApiResult<Int>>
        get() = changePasswordResultLiveData

    public val validatePasswordResult: LiveData<ApiResult<Boolean>>
        get() = validatePasswordResultLiveData

    // the names the account screen reads
    public val changePasswordState: LiveData<ApiResult<Int>> get() = changePasswordResultLiveData
    public val passwordValidationState: LiveData<ApiResult<Boolean>> get() = validatePasswordResultLiveData

    public val analyticsConsent
        get() = analyticsConsentFlow

    /**
     * Turns a server validation code into a message resource; for example
     * "ACCOUNT_PASSWORD_TOO_SHORT" gives R.string.password_too_short_error. Any unknown code falls
     * to the fixed id in the else branch, so the screen always gets an id.
     */
    private fun mapErrorCode(code: String): Int {
        return when (code) {
            "ACCOUNT_PASSWORD_TOO_SHORT" -> R.string.password_too_short_error
            "ACCOUNT_PASSWORD_TOO_SIMPLE" -> R.string.password_too_simple_error
            "ACCOUNT_PASSWORD_NICKNAME" -> R.string.password_nickname_error
            "ACCOUNT_PASSWORD_KEYBOARD_ROW" -> R.string.password_keyboard_string_error
            "ACCOUNT_PASSWORD_MARKED_HACKED" -> R.string.password_data_breach_error
            "ACCOUNT_PASSWORD_BIRTHDATE" -> R.string.password_birthdate_error
            "ACCOUNT_PASSWORD_ALPHA_ROW" -> R.string.password_alphabet_string_error
            else -> 2132018240
        }
    }

    private fun handleValidatePasswordError(it: Throwable) {
        // Passes the throwable's message, which may be null, rather than a resource id.
        validatePasswordResultLiveData.value = ApiResult.Error(it.message)
    }

    /**
     * A valid password becomes Success(true); otherwise the response code picks the error text
     * through mapErrorCode.
     */
    private fun handleValidatePasswordResponse(response: ValidatePasswordResponse) {
        validatePasswordResultLiveData.value =
            if (response.validPassword) ApiResult.Success(true)
            else ApiResult.Error(resId = mapErrorCode(response.code))
    }

    private fun handleChangePasswordError(it: Throwable) {
        // The cause is not inspected, so every failure shows the same generic message.
        changePasswordResultLiveData.value = ApiResult.Error(resId = R.string.congrats_password_change_error_generic)
    }

    private fun handleChangePasswordSuccess() {
        // Tracking runs before the success value is posted.
        moreMenuTracker.trackPasswordChanged()
        changePasswordResultLiveData.value = ApiResult.Success(R.string.congrats_password_change_title)
    }

    public fun onMoreMenuAction() {
        moreMenuTracker.trackDeleteAccountTapped()
    }

    public fun setAnalyticsConsent(consent: Boolean) {
        // The result is observed on the main thread, and the subscription is kept so that
        // onCleared ends it.
        analyticsConsentDataSource.updateAnalyticsConsent(consent).observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { })
            .addTo(compositeDisposable)
    }

    public fun validatePassword(password: String) {
        // Loading is set before the account lookup, so if accountProvider returns null no request
        // is made and the state stays Loading.
        validatePasswordResultLiveData.value = ApiResult.Loading
        accountProvider.getAccount()?.let {
            // Validation sends the account's user name along with the typed password.
            accountDataSource.validatePassword(password, it.userName)
                .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { handleValidatePasswordError(it) },
                    onSuccess = { handleValidatePasswordResponse(it) }
                )
                .addTo(compositeDisposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every pending request so that no handler writes to LiveData after the ViewModel
        // is cleared.
        compositeDisposable.clear()
    }

    public fun changePassword(newPassword: String) {
        changePasswordResultLiveData.value = ApiResult.Loading
        // Same order as validatePassword: Loading first, then nothing if no account is found. The
        // update takes the account's current credentials and the account itself.
        accountProvider.getAccount()?.let { account ->
            accountDataSource.updatePassword(newPassword, account.credentials, account)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { handleChangePasswordError(it) },
                    onComplete = { handleChangePasswordSuccess() }
                )
                .addTo(compositeDisposable)
        }
    }

}
