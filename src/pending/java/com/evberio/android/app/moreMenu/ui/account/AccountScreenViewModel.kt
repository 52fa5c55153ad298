/*
 * Backs the account screen. It exposes the account LiveData and runs password change and password
 * validation as Rx calls on the IO scheduler. Each call posts its outcome to its own LiveData as a
 * Resource on the main thread. Every request first resets its LiveData to Idle and then stops
 * silently if the account provider returns no account. All subscriptions go into one
 * CompositeDisposable, which is cleared when the view model is cleared. Password changes and
 * logout clicks are reported to the tracker.
 */
package com.evberio.android.app.moreMenu.ui.account

import accounts.AccountProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.datasources.account.AccountDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import logout.LogoutManager
import responses.ResponseHandler
import rx.applyCompletableSchedulers
import rx.applySchedulers
import tracking.MoreMenuTracker

class AccountScreenViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val accountProvider: AccountProvider,
    private val logoutManager: LogoutManager,
    private val responseHandler: ResponseHandler,
    private val moreMenuTracker: MoreMenuTracker,
) : ViewModel() {

    /**
     * Taken from the data source once, when the view model is built, so observers see that
     * source's updates directly.
     */
    val accountLiveData = accountDataSource.getAccountLiveData()

    private val _changePasswordResult = MutableLiveData<Resource<Int>>()
    val changePasswordResult: LiveData<Resource<Int>> = _changePasswordResult

    /**
     * Collects every request subscription so that onCleared can cancel the ones still running.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending requests, so no callback writes to the LiveData after the
        // screen's view model is gone.
        disposables.clear()
    }

    fun changePassword(newPassword: String) {
        // Resetting to Idle first drops any earlier outcome. With no account, the value simply
        // stays Idle.
        _changePasswordResult.value = Resource.Idle
        // Any failure maps to one fixed error resource, and the throwable is ignored. The tracker
        // is called only on success, before Success(R.string.password_changed) is posted.
        accountProvider.getAccount()?.let { account ->
            accountDataSource.changePassword(newPassword, account.credentials, account)
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { _changePasswordResult.value = Resource.Error(resId = 2132017722) },
                    onComplete = {
                        moreMenuTracker.trackPasswordChanged()
                        _changePasswordResult.value = Resource.Success(R.string.password_changed)
                    }
                ).addTo(disposables)
        }
    }

    private val _validatePasswordResult = MutableLiveData<Resource<Boolean>>()
    val validatePasswordResult: LiveData<Resource<Boolean>> = _validatePasswordResult

    /**
     * There are two failure paths. A failed call posts the throwable's message. A response with
     * success false posts a resource id mapped from its errorCode.
     */
    fun validatePassword(password: String) {
        _validatePasswordResult.value = Resource.Idle
        accountProvider.getAccount()?.let { account ->
            accountDataSource.validatePassword(password = password, userName = account.userName)
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { throwable ->
                        _validatePasswordResult.value = Resource.Error(message = throwable.message)
                    },
                    onSuccess = { result ->
                        _validatePasswordResult.value = if (result.success) {
                            Resource.Success(true)
                        } else {
                            // For example, errorCode "ACCOUNT_PASSWORD_TOO_SHORT" gives
                            // R.string.reset_pwd_err_short_pwd, and an unlisted code gives
                            // R.string.internal_error_please_retry.
                            Resource.Error(
                                resId = result.errorCode.toErrorResId(),
                            )
                        }
                    }
                ).addTo(disposables)
        }
    }

    /**
     * Only records the click with the tracker and does nothing else here.
     */
    fun onLogoutClicked() {
        moreMenuTracker.trackLogout()
    }

    /**
     * Matches the server error code exactly and case-sensitively against the constants below. Any
     * other value falls back to the generic retry message.
     */
    private fun String.toErrorResId() = when (this) {
        LOGIN_PWD_NICKNAME -> R.string.reset_pwd_err_simple_pwd_nickname
        LOGIN_PWD_BIRTHDATE -> R.string.reset_pwd_err_simple_pwd_birthdate
        LOGIN_PWD_KEYBOARD_ROW -> R.string.reset_pwd_err_simple_pwd_row
        LOGIN_PWD_ALPHA_ROW -> R.string.reset_pwd_err_simple_pwd_alpha
        LOGIN_PWD_IS_TOO_SHORT -> R.string.reset_pwd_err_short_pwd
        LOGIN_PWD_IS_TOO_SIMPLE -> R.string.reset_pwd_err_too_simple_pwd
        LOGIN_PWD_MARKED_HACKED -> R.string.login_pwd_marked_hacked
        else -> R.string.internal_error_please_retry
    }

    /**
     * These are the error codes a validation response may carry in errorCode, each paired with one
     * user-facing string in toErrorResId.
     */
    companion object {
        private const val LOGIN_PWD_KEYBOARD_ROW = "ACCOUNT_PASSWORD_KEYBOARD_ROW"
        private const val LOGIN_PWD_ALPHA_ROW = "ACCOUNT_PASSWORD_ALPHA_ROW"
        private const val LOGIN_PWD_NICKNAME = "ACCOUNT_PASSWORD_NICKNAME"
        private const val LOGIN_PWD_BIRTHDATE = "ACCOUNT_PASSWORD_BIRTHDATE"
        private const val LOGIN_PWD_IS_TOO_SHORT = "ACCOUNT_PASSWORD_TOO_SHORT"
        private const val LOGIN_PWD_IS_TOO_SIMPLE = "ACCOUNT_PASSWORD_TOO_SIMPLE"
        private const val LOGIN_PWD_MARKED_HACKED = "ACCOUNT_PASSWORD_MARKED_HACKED"
    }
}
