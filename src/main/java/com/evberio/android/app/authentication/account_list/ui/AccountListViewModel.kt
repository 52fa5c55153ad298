/*
 * Backs the account picker screen through LiveData fields. On construction it loads the stored
 * accounts on the io scheduler and publishes them with a preselected index. login sets loginState
 * to in-progress and then turns the repository result into loginState, profileState,
 * hasLocalDataState or errorState. deleteAccount raises loadingState, and after the delete
 * completes it subscribes to the accounts again. Every subscription goes into one
 * CompositeDisposable, which is cleared in onCleared.
 */
package com.evberio.android.app.authentication.account_list.ui

import app.account.AccountDataSource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repository.AuthRepositoryImpl
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.login.utils.LoginError
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.profile.data.model.ProfileDom
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder2
import app.analytics.fraud.FraudPreventionTracker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import app.login.error.LoginErrorMapper

class AccountListViewModel @Inject constructor(
    private val accountDataSource: AccountDataSource,
    private val preferences: EvbeRioPreferences,
    private val analyticsManager: AnalyticsSender,
    private val authenticationRepository: AuthRepositoryImpl,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val dbInstanceHolder: DatabaseHolder2,
    private val bannedUsersTracking: FraudPreventionTracker
) : ViewModel() {

    private val disposables = CompositeDisposable()
    var selectedAccountId: String? = null

    val accountsState = MutableLiveData<AccountsState>()
    /**
     * The first value is the logged-in account or null; the second is the in-progress flag. login
     * sets (null, true), success sets (account, false) and error sets (null, false).
     */
    val loginState = MutableLiveData<Pair<PRAccount?, Boolean>>()
    /**
     * Exactly one side is set per emission: either the hasAccounts() result with no profile, or
     * null with a deactivated profile.
     */
    val profileState = MutableLiveData<Pair<Boolean?, ProfileDom?>>()
    val loadingState = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<AccountListState>()
    val accountNameState = MutableLiveData<String>()
    val hasLocalDataState = MutableLiveData<Boolean>()

    init {
        loadAccounts()
    }

    private fun loadAccounts() {
        accountDataSource.accounts
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAccountsLoaded, this::onAccountsLoadFailed)
            .addTo(disposables)
    }

    private fun onLoadAccountsError(it: Throwable?) {
        loadingState.value = false
        errorState.value = AccountListState.AccountListIdle
    }

    /**
     * This is the completion callback of deleteAccount. loadingState goes false as soon as the new
     * subscription starts, not when the reload finishes.
     */
    private fun retryLoadAccounts() {
        loadAccounts()
        loadingState.value = false
    }

    private fun onAccountsLoaded(accounts: List<PRAccount>) {
        if (accounts.isEmpty()) {
            accountsState.value = AccountsState.Loading
        } else {
            // Preselect the last account matching the last logged-in id, otherwise the last account
            val lastLoginId = preferences.accountId
            // Example: the userIds are [a, b, a, c] and lastLoginId is a. The matching indices are
            // [0, 2], so 2 is picked. With no match the result is size - 1 = 3.
            val lastAccountIndex = accounts.mapIndexedNotNull { index, account ->
                if (account.userId == lastLoginId) index else null
            }.lastOrNull() ?: (accounts.size - 1)
            accountsState.value = AccountsState.AccountListItems(accounts, lastAccountIndex)
        }
    }


    private fun onAccountsLoadFailed(throwable: Throwable?) {
        errorState.value = AccountListState.AccountListLoaded
    }

    /**
     * The throwable's message goes to Crashlytics only when it maps to API_ERROR and the message
     * is non-null.
     */
    private fun onLoginError(throwable: Throwable) {
        loginState.value = Pair(null, false)
        val error = LoginErrorMapper.toLoginError(throwable)
        errorState.value = AccountListState.AccountListLoginError(error)
        throwable.message.let { message ->
            if (error == LoginError.API_ERROR && message != null) {
                crashlyticsInterface.log(message)
            }
        }
    }

    /**
     * Outcomes after login succeeds. With no profile, profileState gets (hasAccounts, null). With
     * a profile and a non-empty message table, only hasLocalDataState is set, to true. With no
     * messages and a deactivated profile, profileState gets (null, profile). Otherwise
     * profileState gets (hasAccounts, null).
     */
    private fun onLoginSuccess(it: Pair<PRAccount, ProfileDom?>) {
        loginState.value = Pair(it.first, false)
        it.second.let { profile ->
            if (profile == null) {
                profileState.value = Pair(accountDataSource.hasAccounts(), null)
            } else {
                if (hasCachedAccounts()) {
                    hasLocalDataState.value = true
                } else {
                    if (profile.isDeactivated) {
                        profileState.value = Pair(null, profile)
                    } else {
                        profileState.value = Pair(accountDataSource.hasAccounts(), null)
                    }
                }
            }
        }
    }

    /**
     * Checks whether the database's allMessages cursor has any rows; use closes it. A null cursor
     * counts as false.
     */
    private fun hasCachedAccounts(): Boolean {
        val cursor = dbInstanceHolder.getDatabase().allMessages
        return cursor?.use { it.count > 0 } ?: false
    }

    /**
     * No subscribeOn or observeOn is applied here, so the LiveData writes in the callbacks depend
     * on the repository stream delivering on the main thread.
     */
    fun login(account: PRAccount) {
        loginState.value = Pair(null, true)
        analyticsManager.sendEvent("login_user_selection")

        authenticationRepository.loginWithStoredAccount(account)
            .subscribe(this::onLoginSuccess, this::onLoginError)
            .addTo(disposables)
    }

    fun trackBannedUsers() {
        bannedUsersTracking.trackMyProfileBanned()
    }

    fun showAccountName(account: PRAccount) {
        accountNameState.value = account.userName
    }

    /**
     * Disposing the subscriptions keeps late callbacks from writing to LiveData after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * On failure, onLoadAccountsError sets loadingState back to false and errorState to
     * AccountListIdle.
     */
    fun deleteAccount(account: PRAccount) {
        loadingState.value = true
        accountDataSource.deleteAccount(account)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::retryLoadAccounts, this::onLoadAccountsError)
            .addTo(disposables)
    }
}
