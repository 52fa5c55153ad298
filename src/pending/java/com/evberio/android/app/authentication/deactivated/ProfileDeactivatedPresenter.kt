/*
 * Drives a screen for a deactivated profile: it fills the view from the stored profile, passes
 * logout requests to the view with the logout manager, and asks the account service to reactivate
 * the account. The reactivation request runs on the io scheduler and its result is delivered on
 * b_2.f(). The subscription is kept in the composite disposable, which dispose clears.
 */
package com.evberio.android.app.authentication.deactivated

import com.evberio.android.app.authentication.models.UpdateAccountRequest
import com.evberio.android.app.content.model.SessionResponse
import com.evberio.android.app.content.model.profile.ProfileDom
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import lf.b_2
import oc.ErrorConverter
import qc.AccountService
import va.LogoutManager

class ProfileDeactivatedPresenter @Inject constructor(
    val view: ProfileDeactivatedView,
    private val logoutManager: LogoutManager,
    private val accountService: AccountService,
    private val errorConverter: ErrorConverter,
    private val compositeDisposable: CompositeDisposable
) : ProfilePresenter {

    /**
     * Set only through onProfileLoaded, so that call must come before start, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profile: ProfileDom

    override fun start() {
        // A null name is shown as an empty string.
        view.showName(profile.name ?: "")
        view.initViews()
        view.showAvatar(profile.avatar)
    }

    override fun dispose() {
        // After this, a subscription added later by activateProfile is disposed at once.
        compositeDisposable.dispose()
    }

    override fun onLogoutClicked() {
        view.logout(logoutManager)
    }

    override fun activateProfile() {
        accountService
            .updateAccount(UpdateAccountRequest(status = true), null)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { view.showLoading() }
            .observeOn(b_2.f())
            .subscribeBy(
                onError = ::onActivateError,
                onSuccess = ::onActivateSuccess
            ).addTo(compositeDisposable)
    }

    /**
     * Both outcomes hide the loading indicator before reporting, so it does not stay up once the
     * request ends.
     */
    private fun onActivateError(it: Throwable) {
        view.hideLoading()
        view.showError(errorConverter.convert(it))
    }

    private fun onActivateSuccess(sessionResponse: SessionResponse) {
        view.hideLoading()
        view.onProfileActivated(sessionResponse)
    }

    override fun onProfileLoaded(profile: ProfileDom) {
        this.profile = profile
    }

    override fun onLogoutRequested() {
        view.logout(logoutManager)
    }
}
