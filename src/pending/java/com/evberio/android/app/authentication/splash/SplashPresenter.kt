/*
 * Decides which screen follows the splash. onBind loads the stored accounts on an IO thread and
 * fetches each account's profile into an insertion-ordered map. The result is delivered on the
 * main thread, where processAccounts picks a route, while any error falls back to login. onBind
 * must run before the other callbacks because view is lateinit, and dispose cancels the pending
 * load.
 */
package com.evberio.android.app.authentication.splash

import account.AccountDataSource
import com.evberio.android.app.content.DbInstanceHolder
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.utils.CrashlyticsInterface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import preferences.PreferencesInitializer

class SplashPresenter @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val evbeRioPreferences: EvbeRioPreferences,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface,
    private val dbInstanceHolder: DbInstanceHolder
) : SplashMvpPresenter {

    private lateinit var view: SplashView

    override fun onBind(view: SplashView) {
        this.view = view

        // getProfile runs synchronously for each account on the IO thread; a single failure fails
        // the whole Single and ends in onGetAccountsError.
        accountDataSource.getAccounts()
            .subscribeOn(Schedulers.io())
            .flatMap({ accounts ->
                val profiles = linkedMapOf<PRAccount, ProfileDom>().also { map ->
                    accounts.forEach { account ->
                        map[account] = accountDataSource.getProfile(account)
                    }
                }

                Single.just(profiles)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = ::onGetAccountsSuccess,
                onError = ::onGetAccountsError)
            .addTo(compositeDisposable)

        // Runs on the calling thread right after subscribing, whatever the query's outcome.
        PreferencesInitializer.initialize(evbeRioPreferences)
        view.logPlayStoreEvent()
    }

    /**
     * Skips null, empty and whitespace session ids: for sessions [null, " ", "x"] the third
     * account is chosen.
     */
    private fun findFirstValidAccount(accounts: List<PRAccount>) =
        accounts.firstOrNull { !it.sessionId.isNullOrBlank() }

    private fun onGetAccountsError(e: Throwable) {
        // Only PrException is logged, but every error routes to login.
        if (e is ApiException.PrException) {
            crashlytics.log("onGetAccountsError: $e")
        }
        view.showLoginFragment()
    }

    private fun onGetAccountsSuccess(profiles: HashMap<PRAccount, ProfileDom>) {
        processAccounts(profiles)
    }

    /**
     * A valid session wins first; accounts without one lead to the account list; no accounts at
     * all lead to login.
     */
    private fun processAccounts(profiles: HashMap<PRAccount, ProfileDom>) {
        val accounts = profiles.keys.toList()
        val chosenAccount = findFirstValidAccount(accounts)
        if (chosenAccount != null) {
            // Selected before routing, so every next screen sees this account as current.
            accountDataSource.selectAccount(chosenAccount)

            // Profiles still stored in the local database are migrated first
            if (hasCachedProfiles())
                view.openDataMigration()
            else
                // Open deactivated profile screen, if it's the case
                if (profiles[chosenAccount]?.isDeactivated == true)
                    // The non-null assertion holds because the check above only passes for a
                    // present profile.
                    showDeactivatedProfile(profiles[chosenAccount]!!)
                else
                    navigateToInstantLogin()

        } else if (accounts.isNotEmpty()) {
            view.openAccountList()
        } else {
            view.showLoginFragment()
        }
    }

    private fun hasCachedProfiles(): Boolean {
        val cursor = dbInstanceHolder.getDatabase().queryProfiles()
        // Elvis binds tighter than >, so a null cursor counts as 0 and gives false; 3 rows give
        // true.
        val result = cursor?.count ?: 0 > 0
        return result
    }

    private fun showDeactivatedProfile(profile: ProfileDom) {
        view.showProfileDeactivated(profile)
    }

    private fun navigateToInstantLogin() {
        view.logEvent("login_instant")
        view.navigateHome(false)
    }

    override fun dispose() {
        // Disposing cancels the pending load, so no callback reaches a destroyed view; anything
        // added afterwards is disposed at once.
        compositeDisposable.dispose()
    }

}
