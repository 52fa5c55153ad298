/*
 * Chooses the screen that follows the splash. bind keeps the view, loads the accounts on the io
 * scheduler, pairs each account with its profile on the main thread, and then either routes
 * through routeNextScreen or shows login on error; it also registers the launch and logs the Play
 * Store check. Routing depends on whether any account has a non-blank session id, whether the
 * database holds messages, whether analytics consent is stored, and the profile's deactivated
 * flag. updateConsent saves the consent asynchronously and routes again at once. Every
 * subscription is added to a single CompositeDisposable, which dispose ends.
 */
package com.evberio.android.app.splash.ui

import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.model.ProfileDom
import app.account.AccountDataSource
import app.crashlytics.CrashlyticsInterface
import app.cookieconsent2.ConsentApi
import app.database.DatabaseHolder2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import startaction.StartActionRunner

class SplashPresenter @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val evbeRioPreferences: EvbeRioPreferences,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface,
    private val dbInstanceHolder: DatabaseHolder2,
    private val analyticsConsentDataSource: ConsentApi,
) : SplashPresenterContract {

    private lateinit var view: SplashView
    /**
     * Set only in onGetAccountsSuccess. routeNextScreen reads it, so it must be set before
     * updateConsent triggers routing.
     */
    private lateinit var data: HashMap<PRAccount, ProfileDom>

    private fun findFirstAccountWithValue(list: List<PRAccount>): PRAccount? {
        // Accounts with a null, empty or blank session id are skipped. Because the list comes from
        // HashMap keys, "first" follows hash iteration order, not load order. For example, A(null)
        // and B("") give null, which leads to the account-list branch.
        return list.firstOrNull { !it.sessionId.isNullOrBlank() }
    }

    private fun onGetAccountsError(e: Throwable) {
        // Only PrException is logged to crashlytics, but every error ends on the login fragment.
        if (e is ApiException.PrException) {
            crashlytics.log("onGetAccountsError: $e")
        }
        view.showLoginFragment()
    }

    private fun onGetAccountsSuccess(profiles: HashMap<PRAccount, ProfileDom>) {
        data = profiles
        routeNextScreen()
    }

    // Picks the next screen from the loaded accounts and the stored analytics consent
    private fun routeNextScreen() {
        val accounts = data.keys.toList()
        val firstAccountWithValue = findFirstAccountWithValue(accounts)

        if (firstAccountWithValue != null) {
            accountDataSource.setActiveAccount(firstAccountWithValue)

            when {
                // Checks run in a fixed order: cached messages first, then missing consent, then a
                // deactivated profile, and home otherwise.
                hasCachedProfiles() -> view.openDataMigration()
                analyticsConsentDataSource.getConsent() == null -> view.showCookieConsentDialog()
                // The == true comparison treats a missing map entry as not deactivated, which
                // makes the following !! safe to reach.
                data[firstAccountWithValue]?.isDeactivated == true -> {
                    openDeactivatedProfile(
                        data[firstAccountWithValue]!!
                    )
                }

                else -> fallbackToLogin()
            }
        } else {
            // No account has a session here. Missing consent still comes first, then the account
            // list if any accounts exist, and login otherwise.
            when {
                analyticsConsentDataSource.getConsent() == null -> view.showCookieConsentDialog()
                accounts.isNotEmpty() -> view.openAccountList()
                else -> view.showLoginFragment()
            }
        }
    }

    private fun hasCachedProfiles(): Boolean {
        val query = dbInstanceHolder.getDatabase().allMessages
        // use closes the query result after counting it, and a null result counts as no cached
        // messages.
        return query?.use { it.count > 0 } ?: false
    }

    private fun openDeactivatedProfile(profile: ProfileDom) {
        view.showDeactivatedProfile(profile)
    }

    private fun fallbackToLogin() {
        view.trackEvent("login_instant")
        view.navigateToHome(false)
    }

    override fun updateConsent(consent: Boolean) {
        // The save runs on io and routing does not wait for it, so routeNextScreen reads whatever
        // getConsent returns at that moment.
        val disposable = analyticsConsentDataSource.setConsent(consent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()

        disposable.addTo(compositeDisposable)
        routeNextScreen()
    }

    override fun bind(view: SplashView) {
        this.view = view

        val disposable = accountDataSource.getAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { accounts ->
                val accountsWithProfiles = HashMap<PRAccount, ProfileDom>()
                // Because this flatMap follows observeOn, getProfile runs synchronously on the
                // main thread, once per account.
                accounts.forEach { account ->
                    accountsWithProfiles[account] = accountDataSource.getProfile(account)
                }
                Single.just(accountsWithProfiles)
            }.subscribeBy(
                onError = ::onGetAccountsError,
                onSuccess = ::onGetAccountsSuccess
            )

        disposable.addTo(compositeDisposable)

        // Runs right after subscribing, without waiting for the accounts to load.
        StartActionRunner.registerLaunch(evbeRioPreferences)
        view.logPlayStoreCheck()
    }

    override fun dispose() {
        // Once the container is disposed it cannot be reused, and anything later added to it is
        // disposed immediately.
        compositeDisposable.dispose()
    }

}
