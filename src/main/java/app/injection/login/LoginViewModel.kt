/*
 * Runs a username-and-password login and reports each stage through four LiveData streams that the
 * UI observes. login() posts a loading state and sends an analytics event. It then subscribes to
 * AuthRepository.login. Failures go through handleLoginError; results go through
 * handleProfileLoaded, which posts to the account, profile or cache-hit stream. Every update uses
 * postValue, so callbacks may run on any thread. Subscriptions are kept in one
 * CompositeDisposable, which onCleared disposes.
 */
package app.injection.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountDataSource
import app.analytics.fraud.FraudPreventionTracker
import app.auth.repository.AuthRepository
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.account.data.local.model.PasswordBasedCredentials
import com.evberio.android.app.authentication.login.utils.LoginError
import com.evberio.android.app.core.analytics.AnalyticsSender
import app.crashlytics.CrashlyticsInterface
import app.database.DatabaseHolder2
import app.login.error.LoginErrorMapper
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class LoginViewModel
@Inject
constructor(
    private val analyticsManager: AnalyticsSender,
    private val authenticationRepository: AuthRepository,
    private val accountDataSource: AccountDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val dbInstanceHolder: DatabaseHolder2,
    private val bannedUsersTracking: FraudPreventionTracker
) : ViewModel() {

    var username: String? = null

    // Holds every login subscription, so clearing the ViewModel stops results from being delivered
    // after the screen is gone.
    private val disposables = CompositeDisposable()

    // First element is the account, which is null while loading or after a failure; the second is
    // true only for the loading state posted at the start of login().
    private val accountLiveData = MutableLiveData<Pair<PRAccount?, Boolean>>()
    // Exactly one element is set per post: either the hasAccounts() result with no profile, or a
    // deactivated profile with null first.
    private val profileLiveData = MutableLiveData<Pair<Boolean?, ProfileDom?>>()
    private val loginErrorLiveData = MutableLiveData<LoginError>()
    private val cacheHitLiveData = MutableLiveData<Boolean>()

    // Each getter returns the same mutable instance the methods post to, so observers see every
    // post.
    val loginError: MutableLiveData<LoginError>
        get() = loginErrorLiveData

    val profileState: MutableLiveData<Pair<Boolean?, ProfileDom?>>
        get() = profileLiveData

    val cacheHit: MutableLiveData<Boolean> get() = cacheHitLiveData

    val loginResult: MutableLiveData<Pair<PRAccount?, Boolean>>
        get() = accountLiveData

    // Any row in the allMessages cursor counts as cached; a null cursor gives false, and use
    // closes the cursor either way.
    private fun hasCachedProfile(): Boolean {
        val cursor = dbInstanceHolder.getDatabase().allMessages
        return cursor?.use { it.count > 0 } ?: false
    }

    // Posting (null, false) first ends the loading state before the mapped error arrives. Only
    // API_ERROR failures that carry a message reach Crashlytics.
    private fun handleLoginError(it: Throwable) {
        accountLiveData.postValue(null to false)
        val loginError = LoginErrorMapper.toLoginError(it)
        loginErrorLiveData.postValue(loginError)
        val message = it.message
        if (loginError == LoginError.API_ERROR && message != null) {
            crashlyticsInterface.log(message)
        }
    }

    // A cached profile takes priority and only signals a cache hit. Otherwise a deactivated profile
    // is posted as the second element. An active or missing profile posts whether any accounts
    // exist.
    private fun handleProfileLoaded(pair: Pair<PRAccount?, ProfileDom?>) {
        val (account, profile) = pair
        // Posted before any branch, so the loading flag clears even when only the cache hit is
        // signalled.
        accountLiveData.postValue(account to false)

        if (profile != null) {
            // For example, a profile with three cached rows posts only cacheHit true; profileState
            // keeps its previous value.
            if (hasCachedProfile()) {
                cacheHitLiveData.postValue(true)
            } else {
                if (profile.isDeactivated) {
                    profileLiveData.postValue(null to profile)
                } else {
                    profileLiveData.postValue(accountDataSource.hasAccounts() to null)
                }
            }
        } else {
            profileLiveData.postValue(accountDataSource.hasAccounts() to null)
        }
    }

    fun onBannedUsersDismissed() {
        bannedUsersTracking.trackMyProfileBanned()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    // Each call adds a new subscription without cancelling earlier ones, so two quick calls can
    // each post a result.
    fun login(username: String, password: String) {
        accountLiveData.postValue(null to true)
        analyticsManager.sendEvent("login_form")

        val credentials = PasswordBasedCredentials.fromPlainPassword(username, password)
        // The first lambda handles errors and the second handles the successful (account, profile)
        // pair.
        disposables.add(
            authenticationRepository.login(credentials).subscribeBy(
                { handleLoginError(it) },
                { handleProfileLoaded(it) }
            )
        )
    }
}
