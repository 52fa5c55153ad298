/*
 * Drives the password login screen and turns one login call into LiveData the screen observes.
 * login() sets a loading flag, sends the credentials through the authentication repository, and
 * then updates accountState and either errorState or the follow-up state. A successful result sets
 * exactly one of accountFoundState or profileState. Which one depends on cached accounts in the
 * database, a restricted current user, and whether stored accounts exist with multi-account
 * enabled. Each subscription goes into one CompositeDisposable, which is cleared in onCleared.
 */
package com.evberio.android.app.authentication.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.authentication.repository.AuthenticationRepository
import com.evberio.android.app.content.DbInstanceHolder
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.login.PasswordBasedCredentials
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import accounts.AccountProvider
import tracking.BannedUsersTracking
import analytics.AnalyticsManager

class LoginViewModel @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val authenticationRepository: AuthenticationRepository,
    private val accountProvider: AccountProvider,
    private val remoteConfig: RemoteConfig,
    private val crashlyticsInterface: CrashReporter,
    private val dbInstanceHolder: DbInstanceHolder,
    private val bannedUsersTracking: BannedUsersTracking,
) : ViewModel() {
    var savedUsername: String? = null
    private val disposables = CompositeDisposable()

    val accountState = MutableLiveData<Pair<PRAccount?, Boolean?>>()
    val profileState = MutableLiveData<Pair<Boolean?, ProfileDom?>>()
    val errorState = MutableLiveData<LoginError>()
    val accountFoundState = MutableLiveData<Boolean>()

    /**
     * A null query result counts as no cached account, and so does a result with zero rows.
     */
    private fun hasCachedAccount(): Boolean {
        val c = dbInstanceHolder.getInstance().queryAccounts()
        return c != null && c.count > 0
    }

    fun login(username: String, password: String) {
        // Pair(null, true) marks the request as in flight, and both the error path and the success
        // path set the second element back to false.
        accountState.value = Pair(null, true)

        analyticsManager.trackEvent("login_form")

        disposables += authenticationRepository.login(PasswordBasedCredentials.create(username, password))
            .subscribeBy(onError = {
                accountState.value = Pair(null, false)

                val error = LoginErrorMapper.fromThrowable(it)
                errorState.value = error
                val message = it.message
                if (error == LoginError.API_ERROR && message != null) {
                    // Only API errors that carry a non-null message reach the crash reporter;
                    // every other mapped error is only published to errorState.
                    crashlyticsInterface.log(message)
                }
            }, onSuccess = {
                accountState.value = Pair(it.first, false)
                it.second?.let { currentUser ->
                    if (hasCachedAccount())
                        // A cached account wins over the restricted check, and in this branch
                        // profileState is left untouched.
                        accountFoundState.value = true
                    else if (currentUser.isRestricted())
                        // A restricted user goes in the second slot with a null first slot, while
                        // the other branches fill only the Boolean first slot.
                        profileState.value = Pair(null, currentUser)
                    else
                        profileState.value =
                            Pair(accountProvider.hasStoredAccounts() && remoteConfig.isMultiAccountEnabled(), null)
                } ?: run {
                    // When the result has no current user, the screen gets the same multi-account
                    // decision as for an unrestricted user.
                    profileState.value =
                        Pair(accountProvider.hasStoredAccounts() && remoteConfig.isMultiAccountEnabled(), null)
                }
            })
    }

    fun dismissBannedNotice() = bannedUsersTracking.track()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
