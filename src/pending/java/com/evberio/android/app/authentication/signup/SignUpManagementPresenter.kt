/*
 * Connects the sign-up screen to SignUpBehaviour, which drives the step flow and account creation.
 * attach must come first: it sets the view and registers this presenter as the flow listener,
 * which then receives onDataLoaded and showFragment callbacks. createAccount runs the request
 * through handle with the io and main-thread schedulers and keeps the subscription in the shared
 * CompositeDisposable until dispose.
 */
package com.evberio.android.app.authentication.signup

import android.os.Bundle
import android.os.Parcelable

import accounts.AccountProvider
import extensions.handle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class SignUpManagementPresenter(
    private val signUpData: SignUpData,
    private val signupBehaviour: SignUpBehaviour,
    private val compositeDisposable: CompositeDisposable,
    private val accountProvider: AccountProvider
) : SignUpContract, SignUpFlow.Listener {

    /**
     * lateinit: any call that touches view before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: SignUpView
    private var initialized = false

    private fun handleError(e: Throwable) = with(view) {
        showError(e)
        showLoading(false)
    }

    /**
     * Runs when the account request completes; the picture upload is handed the URI, which may be
     * null.
     */
    private fun handleSuccess() = with(view) {
        showLoading(true)
        uploadPicture(signUpData.pictureUri)
        showSignUpSuccess()
    }

    override fun createAccount() {
        view.showError()
        signupBehaviour.createAccount(signUpData)
            .handle(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(::handleError, ::handleSuccess)
            .addTo(compositeDisposable)
    }


    override fun onDataLoaded(param: Parcelable?) {
        view.showFragmentData(
            signupBehaviour.getCurrentFragmentName(),
            param
        )

        // onFragmentShown fires only on the first data load; later loads just update the fragment
        // data.
        if (!initialized) {
            view.onFragmentShown()
            initialized = true
        }
    }

    override fun attach(view: SignUpView) {
        this.view = view
        signupBehaviour.setListener(this)
    }

    override fun resume() {
        signupBehaviour.resume()
    }

    /**
     * After this, a CompositeDisposable disposes anything added to it at once, so a createAccount
     * call afterwards has its subscription disposed as it is added.
     */
    override fun dispose() = compositeDisposable.dispose()
    override fun saveState(outState: Bundle) {
        signupBehaviour.saveState(outState)
    }

    override fun next() {
        signupBehaviour.next()
    }

    override fun showFragment(fragmentName: String) {
        view.showFragmentName(fragmentName)
    }
}
