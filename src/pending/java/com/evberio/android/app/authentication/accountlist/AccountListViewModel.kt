/*
 * Loads the stored accounts as soon as the view model is created, picks the one matching the last
 * used user id, and exposes the results through LiveData fields that the screen observes. Deleting
 * an account reloads the list. Logging in goes through the authentication repository, and its
 * outcome is split into progress, error, cached-data and profile results. All three subscriptions
 * are added to one CompositeDisposable, which is disposed when the view model is cleared.
 */
package com.evberio.android.app.authentication.accountlist

import android.database.Cursor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evberio.android.app.authentication.login.LoginError
import com.evberio.android.app.authentication.login.LoginErrorMapper
import com.evberio.android.app.authentication.repository.AuthenticationRepository
import com.evberio.android.app.content.DbInstanceHolder
import com.evberio.android.app.content.EvbeRioPreferences
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.utils.CrashlyticsInterface

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import account.AccountProvider
import analytics.AnalyticsManager
import schedulers.SchedulerProvider
import tracking.BannedUsersTracking

/**
 * The view model for the account list. It loads all stored accounts on initialization and publishes them
 * together with the index of the last used account. It also handles logging in with and deleting an account.
 */
class AccountListViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val preferences: EvbeRioPreferences,
    private val analyticsManager: AnalyticsManager,
    private val authenticationRepository: AuthenticationRepository,
    private val accountProvider: AccountProvider,
    private val remoteConfig: RemoteConfig,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val dbInstanceHolder: DbInstanceHolder,
    private val bannedUsersTracking: BannedUsersTracking
) : ViewModel() {

    var selectedAccountId: String? = null

    /**
     * Holds the load, delete and login subscriptions so onCleared can dispose them all together
     * and no result callback runs against a cleared view model.
     */
    private val disposables = CompositeDisposable()

    // state of the accounts list
    val accountListState = MutableLiveData<AccountListState>()

    // logged in account (if any) and whether a login request is running
    val accountLoginProgress = MutableLiveData<Pair<PRAccount?, Boolean>>()

    // result of a successful login: either a flag or the profile
    val profileResult = MutableLiveData<Pair<Boolean?, ProfileDom?>>()

    // true = loading, false not loading
    val loadingState = MutableLiveData<Boolean>()

    // error events of loading, deleting and logging in
    val loginErrorState = MutableLiveData<AccountListEvent>()

    // name of account
    val accountName = MutableLiveData<String>()

    // true when the database already holds data after login
    val cachedAccountsState = MutableLiveData<Boolean>()

    /**
     * Loading starts in the constructor, so observers of accountListState or loginErrorState can
     * receive a value without any call from the screen.
     */
    init {
        loadAccounts()
    }

    private fun loadAccounts() {
        // The chain is given Schedulers.io() and the main thread scheduler from SchedulerProvider;
        // the list goes to onAccountsLoaded and any error to onAccountsFailed.
        accountDataSource
            .getAccounts()
            .C(Schedulers.io())
            .x(SchedulerProvider.mainThread())
            .subscribe(
                { accounts -> onAccountsLoaded(accounts) },
                { error -> onAccountsFailed(error) }
            )
            .addTo(disposables)
    }

    fun deleteAccount(account: PRAccount) {
        // loadingState receives true before the delete starts and false on either outcome, through
        // reloadAccounts or onDeleteFailed.
        loadingState.p(true)
        accountDataSource
            .deleteAccount(account)
            .B(Schedulers.io())
            .v(SchedulerProvider.mainThread())
            .subscribe({ reloadAccounts() }, { onDeleteFailed(it) })
            .addTo(disposables)
    }

    private fun onDeleteFailed(e: Throwable) {
        loadingState.p(false)
        loginErrorState.p(AccountListEvent.NoAccounts)
    }

    private fun reloadAccounts() {
        loadAccounts()
        loadingState.p(false)
    }

    private fun onAccountsLoaded(list: List<PRAccount>) {
        if (list.isEmpty()) {
            accountListState.p(AccountListState.Loading)
        } else {
            val userIdOfLastUsedAccount = preferences.getLastUsedUserId()
            // The last index is the default when no account matches the last used user id.
            var indexOfSelectedAccount = list.size - 1
            for (i in list.indices) {
                val account = list[i]

                // With three accounts whose ids are a, b and c and a last used id of b, the index
                // becomes 1; with an id of d nothing matches and it stays 2. The loop does not
                // stop at a match, so if two accounts share the id, the later index wins.
                if (account.getUserId() == userIdOfLastUsedAccount) {
                    indexOfSelectedAccount = i
                }

            }
            accountListState.p(AccountListState.Loaded(list, indexOfSelectedAccount))
        }
    }

    private fun onAccountsFailed(error: Throwable) {
        loginErrorState.p(AccountListEvent.SessionRestart)
    }

    private fun onLoginFailed(error: Throwable) {
        // Clears the account and marks the login request as finished before the error is reported.
        accountLoginProgress.p(Pair(null, false))

        val loginError = LoginErrorMapper.fromThrowable(error)

        loginErrorState.p(AccountListEvent.LoginFailed(loginError))
        // Only API errors that carry a message are logged to Crashlytics; other mapped errors
        // reach the screen only through loginErrorState.
        if (loginError == LoginError.API_ERROR && error.message != null) {
            crashlyticsInterface.log(error.message as String)
        }
    }

    private fun onLoginSucceeded(pair: Pair<PRAccount?, ProfileDom?>) {
        // Marks the request as finished with whatever account came back, before the profile is
        // examined.
        accountLoginProgress.p(Pair(pair.first, false))

        pair.second?.let { profile ->
            when {
                // The branches are checked in order. If the database already holds data,
                // profileResult gets nothing. Otherwise an incomplete profile is passed on with a
                // null flag. In the last case the flag is true only when the account provider
                // reports eligibility and the remote config value is enabled.
                hasCachedAccounts() -> {
                    cachedAccountsState.p(true)
                }
                profile.isIncomplete() -> profileResult.p(Pair(null, profile))
                else -> profileResult.p(Pair(accountProvider.isEligible() && remoteConfig.isEnabled(), null))
            }
        } ?: run {
            // With no profile, the same flag is computed, so the screen receives the flag rather
            // than a profile.
            profileResult.p(Pair(accountProvider.isEligible() && remoteConfig.isEnabled(), null))
        }
    }

    private fun hasCachedAccounts(): Boolean {
        val cursor: Cursor? = dbInstanceHolder.getInstance().query()
        // True only when the query returned a cursor with at least one row; a null cursor counts
        // as no cached data.
        return cursor != null && cursor.count > 0
    }

    fun publishAccountName(account: PRAccount) {
        accountName.p(account.getName())
    }

    fun login(account: PRAccount) {
        // Marks progress as running with no account yet; onLoginSucceeded or onLoginFailed ends
        // it.
        accountLoginProgress.p(Pair(null, true))
        analyticsManager.trackEvent("login_user_selection")
        authenticationRepository
            .loginWithAccount(account)
            .subscribe(
                { pair -> onLoginSucceeded(pair) },
                { error -> onLoginFailed(error) }
            )
            .addTo(disposables)
    }

    fun clearBannedUsersTracking() {
        bannedUsersTracking.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops every pending load, delete and login subscription.
        disposables.dispose()
    }
}
