/*
 * Drives the deactivated-account screen's two actions, reactivation and logout, and publishes each
 * one's progress as its own LiveData of ApiResult. Each public action records a tracking event,
 * posts Loading, then subscribes to a Completable whose work runs on the io scheduler and whose
 * outcome arrives on the main thread. There it becomes Success, or an Error carrying a string
 * resource from the ErrorMessageMapper. All subscriptions go into one shared CompositeDisposable,
 * which is cleared with the ViewModel.
 */
package deactivated

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.account.AccountDataSource
import com.evberio.android.app.authentication.account.data.remote.AccountService
import com.evberio.android.app.authentication.signup.data.model.UpdateAccountRequest
import com.evberio.android.app.core.network.ErrorMessageMapper
import app.garvaria.GarvaRiaTracker
import app.util.extensions.applyCompletableSchedulers
import app.logout.RouteController
import app.core.ui.ApiResult

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

class DeactivatedViewModel @Inject constructor(
    private val logoutManager: RouteController,
    private val accountService: AccountService,
    private val garvaRiaTracker: GarvaRiaTracker,
    private val errorConverter: ErrorMessageMapper,
    private val compositeDisposable: CompositeDisposable,
    private val accountDataSource: AccountDataSource
) : ViewModel() {

    /**
     * Written only through setValue, which LiveData allows only on the main thread; logout and
     * activateAccount set Loading synchronously, so they must be called from the main thread.
     */
    private val mutableActivationState = MutableLiveData<ApiResult<Unit>>()
    val activationState: LiveData<ApiResult<Unit>> get() = mutableActivationState

    private val mutableLogoutState = MutableLiveData<ApiResult<Unit>>()
    val logoutState: LiveData<ApiResult<Unit>> get() = mutableLogoutState

    private fun onLogoutError(throwable: Throwable) {
        mutableLogoutState.setValue(
            ApiResult.Error(
                resId = errorConverter.getErrorStringId(throwable)
            )
        )
    }

    private fun onLogoutComplete() {
        mutableLogoutState.setValue(ApiResult.Success())
    }

    fun logout() {
        garvaRiaTracker.trackLogoutAccountTapped()
        mutableLogoutState.setValue(ApiResult.Loading)

        // The completion and error handlers run on the main thread because of observeOn, which is
        // what lets onLogoutComplete and onLogoutError use setValue.
        logoutManager.logout()
            .applyCompletableSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onError = {
                    onLogoutError(it)
                },
                onComplete = {
                    onLogoutComplete()
                }
            )
            .addTo(compositeDisposable)


    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription still in flight, so a logout or activation that finishes
        // after the screen is gone no longer writes to the state holders.
        compositeDisposable.clear()
    }

    private fun onActivationError(throwable: Throwable) {
        mutableActivationState.setValue(
            ApiResult.Error(
                resId = errorConverter.getErrorStringId(throwable)
            )
        )
    }

    private fun onActivationComplete() {
        mutableActivationState.setValue(ApiResult.Success())
    }

    fun activateAccount() {
        garvaRiaTracker.trackActivateAccountTapped()
        mutableActivationState.setValue(ApiResult.Loading)
        // The response of the account update is dropped, and the state becomes Success only after
        // refreshAccount completes; a failure in either the update or the refresh ends in
        // onActivationError.
        accountService.updateAccount(
            UpdateAccountRequest(
                isActivated = true
            ),
            null
        )
            .flatMapCompletable { accountDataSource.refreshAccount() }
            .applyCompletableSchedulers(
            subscribeOn = Schedulers.io(),
            observeOn = AndroidSchedulers.mainThread()
        ).subscribeBy(
            onError = { onActivationError(it) },
            onComplete = { onActivationComplete() }
        ).addTo(compositeDisposable)
    }
}
