/*
 * Manages the signed-in user's PRAccount by combining a remote data source, a local store and a
 * profile service, and publishes account changes to observers through one LiveData. Most
 * operations return RxJava Completable or Single values, which do nothing until the caller
 * subscribes. Some methods change fields on the passed account and post it right away, before any
 * network call runs. If the remote call then fails, they put the old value back and post again, so
 * observers briefly see the new value and then the restored one.
 */
package com.evberio.android.app.content.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evberio.android.app.content.model.AccountResponse
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.login.CredentialType
import com.evberio.android.app.content.model.login.Credentials
import com.evberio.android.app.content.model.login.PasswordBasedCredentials
import com.evberio.android.app.local.AccountLocalDataSource
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.remote.AccountRemoteDataSource
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.utils.CryptoUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class AccountRepository @Inject constructor(
    private val accountRemoteDataSource: AccountRemoteDataSource,
    private val accountLocalDataSource: AccountLocalDataSource,
    private val profileService: ProfileService,
    private val crashlyticsInterface: CrashlyticsInterface
) : AccountRepositoryContract {
    /**
     * The only mutable state here. It uses postValue, so it can be fed from background threads,
     * and observers may see only the latest of several quick posts.
     */
    private val accountLiveData = MutableLiveData<PRAccount>()

    override fun getAccounts(): Single<List<PRAccount>> {
        return accountLocalDataSource.getAccounts()
    }

    /**
     * Returns at once with no I/O when the status is unchanged. Otherwise the status changes and
     * is posted when this method is called, not when the result is subscribed to.
     */
    override fun updateOnlineStatus(onlineStatus: OnlineStatus, account: PRAccount): Completable {
        if (account.onlineStatus == onlineStatus) {
            return Completable.complete()
        }
        val oldOnlineStatus = account.onlineStatus
        account.onlineStatus = onlineStatus
        postAccountUpdate(account)
        // mergeWith runs the remote update and the local save at the same time, and completes only
        // when both finish. A remote error rolls the status back (for example, ONLINE to OFFLINE
        // reverts to ONLINE). A local-save error is only logged, but either error still reaches
        // the subscriber.
        return accountRemoteDataSource.updateOnlineStatus(onlineStatus)
            .doOnError { setOnlineStatus(account, oldOnlineStatus) }
            .mergeWith(accountLocalDataSource.saveAccount(account)
                .doOnError {
                    l.a.a.a("onOnlineStatusUpdateSuccess Account update failed: $account")
                }
                .doOnComplete {
                    l.a.a.a("onOnlineStatusUpdateSuccess Account updated: $account")
                }
            )
    }

    override fun saveAccountLocally(account: PRAccount): Completable {
        return accountLocalDataSource.saveAccountLocally(account)
    }

    override fun loadProfile(): Completable {
        // The loaded profile value is discarded, and only success or failure is reported.
        return accountRemoteDataSource.loadProfile().ignoreElement()
    }

    override fun updateProfile(account: PRAccount, profileString: String): Completable {
        return accountLocalDataSource.updateProfile(account, profileString)
    }

    override fun changeEmail(newEmail: String, password: String): Completable {
        return accountRemoteDataSource.changeEmail(newEmail, password).ignoreElement()
    }

    override fun isEmailVerified(): Single<Boolean> {
        // Reads only the emailVerified flag from the fetched profile and does not update the
        // account or the LiveData.
        return profileService.fetchMyProfile("").flatMap {
            Single.just(it.emailVerified)
        }
    }

    override fun getAccountResponse(): Single<AccountResponse> {
        return accountRemoteDataSource.fetchAccount()
    }

    override fun notifyAccountChanged(account: PRAccount) {
        accountLiveData.postValue(account)
    }

    override fun syncAccount(account: PRAccount): Completable {
        // doOnError records the failure, wrapped with a message, in crash reporting, and then
        // still passes the error on to the subscriber.
        return accountLocalDataSource.saveAccount(account).doOnError {
            crashlyticsInterface.recordException(
                Throwable("Failed to sync account with local DB", it)
            )
            l.a.a.f(logTag).a("Account update failed: $account")
        }.doOnComplete {
            l.a.a.f(logTag).a("Account updated: $account")
        }
    }

    override fun updateUsername(userName: String, account: PRAccount): Completable {
        val oldUserName = account.userName
        // The new name is applied before the request. handleUsernameUpdateFailure puts the old
        // name back if the remote call fails.
        account.userName = userName
        return accountRemoteDataSource.updateUsername(userName, account)
            .doOnError { e -> handleUsernameUpdateFailure(e, account, oldUserName) }
            .doOnSuccess { returnAccount -> postAccountUpdate(returnAccount) }
            .flatMapCompletable { returnAccount: PRAccount ->
                accountLocalDataSource.updateAccount(returnAccount)
                    .mergeWith(saveAccountWithPassword(returnAccount))
            }
    }

    override fun removeAccount(account: PRAccount): Completable {
        return accountLocalDataSource.deleteAccount(account)
    }

    override fun hasAccount(account: PRAccount): Boolean {
        return accountLocalDataSource.isAccountStored(account)
    }

    override fun setEmailVerified(emailVerified: Boolean, account: PRAccount) {
        account.emailVerified = emailVerified
        accountLiveData.postValue(account)
    }

    override fun getAccountLiveData(): LiveData<PRAccount> {
        return accountLiveData
    }

    override fun deleteAccount(account: PRAccount, credentials: Credentials): Completable {
        // Without a session id, nothing runs and the result completes immediately.
        if (account.sessionId != null) {
            // Credential types other than DEFAULT and FACEBOOK keep this error.
            var authComplete = Completable.error(RuntimeException("unknown auth type"))
            when (account.credentials.type) {
                CredentialType.DEFAULT -> {
                    authComplete = accountRemoteDataSource.loginWithPassword(
                        CryptoUtils.getInstance().encrypt((credentials as PasswordBasedCredentials).password)
                    )
                }
                CredentialType.FACEBOOK -> {
                    authComplete = accountRemoteDataSource.loginWithFacebook(account.credentials)
                }
                else -> {}
            }
            // andThen makes the local save wait until authentication completes, and skips it if
            // authentication fails.
            return authComplete.andThen(accountLocalDataSource.saveAccountLocally(account))
        }
        return Completable.complete()
    }

    override fun changePassword(newPassword: String, credentials: Credentials, account: PRAccount): Single<PRAccount> {
        // Only the current password is encrypted here, while newPassword is passed on unchanged.
        val currentPassword = CryptoUtils.getInstance().encrypt((credentials as PasswordBasedCredentials).password)

        return accountRemoteDataSource.changePassword(newPassword, currentPassword)
            .map {
                // Builds a new PRAccount from the old one with session credentials for the new
                // password. The passed account object itself is left unmodified.
                PRAccount(
                    account,
                    PasswordBasedCredentials.createFromSession(account.userName, newPassword)
                )
            }
            .flatMap { prAccount ->
                accountLocalDataSource.saveAccount(prAccount)
                    .toSingleDefault(prAccount)
            }
    }

    override fun logout(): Completable {
        return accountRemoteDataSource.logout()
    }

    // region Private methods

    private fun handleUsernameUpdateFailure(e: Throwable, account: PRAccount, oldUserName: String) {
        l.a.a.f(logTag).a("onUserNameUpdateFailure: ${e.message}")
        // Restores the name captured before the request and posts the account so observers drop
        // the failed value.
        account.userName = oldUserName
        accountLiveData.postValue(account)
    }

    private fun postAccountUpdate(account: PRAccount) {
        accountLiveData.postValue(account)
    }

    /**
     * Stores the account with password based credentials in the local database.
     * @return completable that saves account locally
     */
    private fun saveAccountWithPassword(account: PRAccount): Completable {
        // The credentials are read from the account returned by the remote source, not from the
        // one the caller passed in.
        val oldCredentials = account.credentials
        if (oldCredentials !is PasswordBasedCredentials) {
            return Completable.error(IllegalArgumentException())
        }
        // Rebuilds the credentials with the current username and the existing password, and stores
        // them on a copy of the account.
        val newCredentials = PasswordBasedCredentials.create(account.userName, oldCredentials.password)
        val storageAccount = PRAccount(account, newCredentials)
        return accountLocalDataSource.saveAccount(storageAccount)
    }

    /**
     * Used as the rollback for updateOnlineStatus, receiving the status held before the change.
     */
    private fun setOnlineStatus(account: PRAccount, newOnlineStatus: OnlineStatus) {
        account.onlineStatus = newOnlineStatus
        postAccountUpdate(account)
    }

    companion object {
        private val logTag = AccountRepository::class.java.simpleName
    }

    // endregion
}
