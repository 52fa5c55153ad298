/*
 * Keeps the active account and its profile in two LiveData holders and ties them to remote
 * services and a local account store. Remote calls for profile, username, email, password and
 * online status are chained as RxJava streams that end in saveAccount or saveProfile. Those two
 * publish the saved value to the holders only after the local write succeeds. Some updates change
 * the given PRAccount in place as soon as they are called, before the returned stream is
 * subscribed. clearSession empties both holders and the shared CompositeDisposable that tracks
 * fire-and-forget saves.
 */
package app.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account2.AuthRepository
import app.crashlytics.CrashlyticsInterface
import logging.Logger
import com.evberio.android.app.authentication.account.data.local.model.Credentials
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.account.data.local.model.PasswordBasedCredentials
import com.evberio.android.app.authentication.account.data.remote.model.ValidatePasswordResponse
import com.evberio.android.app.authentication.core.data.SessionService
import com.evberio.android.app.authentication.core.data.model.PutSessionResponse
import com.evberio.android.app.talvotia.core.data.model.SearchSettings
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.profile.data.model.toDom
import crypto.StringCipherProvider
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evberio.android.app.authentication.account.data.remote.AccountService
import com.evberio.android.app.authentication.account.data.remote.model.AccountResponse
import javax.inject.Inject

class AccountRepository @Inject constructor(
    private val accountRemoteDataSource: AuthRepository,
    private val accountLocalDataSource: app.account.db.AccountRepository,
    private val profileService: ProfileService,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val sessionService: SessionService,
    private val accountService: AccountService
) : AccountDataSource {

    /**
     * Holds the active account. Observers get it through getAccount, and saveAccount,
     * clearCurrentAccount and setActiveAccount replace it.
     */
    private val currentAccount = MutableLiveData<PRAccount>()
    private val currentProfile = MutableLiveData<ProfileDom>()

    companion object {
        private val LOG_TAG = AccountRepository::class.java.simpleName
    }

    override fun clearSession() {
        // Posted, as the logout clears the session on the thread its server call ended on.
        currentAccount.postValue(null)
        currentProfile.postValue(null)
        // clear() disposes pending saves, such as the one started by updatePlusStatus, and leaves
        // the CompositeDisposable usable for later additions.
        compositeDisposable.clear()
    }

    override fun getAccount(): LiveData<PRAccount> = currentAccount

    override fun loadAccount(): Single<AccountResponse> = accountService.getAccount()

    override fun getAccounts(): Single<List<PRAccount>> = accountLocalDataSource.getAccounts()

    /**
     * Blocks the calling thread through loadAccounts. A failed read yields an empty list, so this
     * then returns true.
     */
    override fun hasNoAccounts(): Boolean = loadAccounts().isEmpty()

    override fun refreshAccount(): Completable =
        profileService.fetchMyProfile().flatMapCompletable {
            // Both writes run concurrently. The account half needs an active account: with none,
            // the !! throws inside the mapper and RxJava signals it as an error.
            return@flatMapCompletable Completable.mergeArray(
                saveProfile(it.toDom()).ignoreElement(),
                currentAccount.value?.let { account ->
                    account.isEmailVerified = it.emailVerified
                    account.rejectionState = it.rejectionState
                    saveAccount(account)
                }!!
            )
        }

    override fun fetchProfile(): Single<ProfileResponse> = profileService.fetchMyProfile().flatMap {
        // Works like refreshAccount but copies only rejectionState, leaving isEmailVerified
        // unchanged. It also re-emits the fetched response once both writes complete.
        Completable.mergeArray(
            saveProfile(it.toDom()).ignoreElement(),

            currentAccount.value?.let { account ->
                account.rejectionState = it.rejectionState
                saveAccount(account)
            }!!
        ).toSingleDefault(it)
    }

    override fun refreshProfileData(): Completable = profileService.fetchMyProfile().flatMapCompletable {
        saveProfile(it.toDom()).ignoreElement()
    }

    override fun deleteAccount(account: PRAccount): Completable = accountLocalDataSource.updateAccount(account)

    override fun loadAccounts(): List<PRAccount> {
        // Falls back to an empty list when the stored accounts cannot be read
        return try {
            // Blocks until the io-scheduled query emits its first list, so this must not be called
            // where blocking is not allowed.
            getAccounts().subscribeOn(Schedulers.io()).toObservable().blockingFirst()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    override fun putSession(): Single<PutSessionResponse> = sessionService.putSession()

    override fun validatePassword(password: String, username: String): Single<ValidatePasswordResponse> =
        accountRemoteDataSource.validatePassword(
            password, username
        )

    override fun getProfile(): LiveData<ProfileDom> = currentProfile

    override fun getProfile(account: PRAccount): ProfileDom? = accountLocalDataSource.getProfile(account)

    override fun setActiveAccount(account: PRAccount) {
        // setValue, unlike postValue, must run on the main thread. Both holders update together so
        // observers see a matching account and profile.
        currentAccount.value = account
        currentProfile.value = accountLocalDataSource.getProfile(account)
    }

    override fun clearCurrentAccount(account: PRAccount): Completable {
        // The session id is cleared on the shared object and the holder is updated before the
        // returned Completable runs.
        account.sessionId = null
        currentAccount.value = account
        return accountLocalDataSource.removeAccountSession(account)
    }

    /**
     * Null when there is no active account or when its settings or searchSettings are null.
     */
    override fun getSearchSettings(): SearchSettings? = currentAccount.value?.settings?.searchSettings

    override fun updateUserName(userName: String, account: PRAccount): Completable {
        // The new name is applied right away and rolled back if the remote update fails
        val oldUsername = account.userName
        account.userName = userName

        // On failure the in-memory name is restored to the value captured above before the error
        // reaches the subscriber.
        return accountRemoteDataSource.updateAccount(userName, account).doOnError {
            val previousUserName = oldUsername!!
            Logger.tag(LOG_TAG).log("onUserNameUpdateFailure: ${it.message}")
            account.userName = previousUserName
        }.flatMapCompletable {
            // Both local writes run together, and an error from either fails the whole update. For
            // example, non-password credentials make updateCredentials error.
            Completable.mergeArray(accountLocalDataSource.addAccount(it), updateCredentials(it))
        }
    }

    override fun updateEmail(newEmail: String, password: String): Completable =
        accountRemoteDataSource.createSession(newEmail, password).ignoreElement().andThen(Completable.defer {
            currentAccount.value?.let { account ->
                account.email = newEmail
                account.isEmailVerified = false
                saveAccount(account)
            } ?: Completable.complete()
        })

    override fun updateOnlineStatus(onlineStatus: OnlineStatus, account: PRAccount): Completable {
        // An unchanged status completes at once, with no remote call and no local write.
        if (account.onlineStatus == onlineStatus) {
            return Completable.complete()
        }

        val completable = accountRemoteDataSource.updateOnlineStatus(onlineStatus)

        // The status is set locally before subscription, and the remote call and local save then
        // run concurrently through mergeWith.
        account.onlineStatus = onlineStatus

        return completable.mergeWith(
            saveAccount(account)
                .doOnError { Logger.log("onOnlineStatusUpdateSuccess Account update failed: $account") }
                .doOnComplete { Logger.log("onOnlineStatusUpdateSuccess Account updated: $account") }
        )
    }

    override fun updatePassword(newPassword: String, credentials: Credentials, account: PRAccount): Completable {
        // The cast throws ClassCastException for any other credential type. The stored password is
        // decrypted so it can be sent to login alongside the new one.
        val password =
            StringCipherProvider.getInstance().decrypt((credentials as PasswordBasedCredentials).encryptedPassword)
        return accountRemoteDataSource.login(newPassword, password!!).flatMapCompletable {
            // Credentials are replaced and saved only after login succeeds.
            account.credentials = PasswordBasedCredentials.fromPlainPassword(account.userName, newPassword)
            saveAccount(account)
        }
    }

    override fun resendVerificationEmail(): Completable = accountRemoteDataSource.resendVerificationEmail()

    override fun updatePlusStatus(plus: Boolean, account: PRAccount) {
        account.isPlusUser = plus
        // Fire-and-forget on the io scheduler. Errors are only reported to crash logging, and the
        // subscription is cancelled if clearSession runs first.
        saveAccount(account).subscribeOn(Schedulers.io()).subscribeBy(onError = {
            crashlyticsInterface.logException(Throwable("updatePlusStatusLocally failed", it))
        }).addTo(compositeDisposable)
    }

    override fun saveProfile(profile: ProfileDom): Single<ProfileDom> =
        accountLocalDataSource.updateProfile(profile).doOnSuccess {
            // postValue allows this to run on the io thread that finished the write.
            currentProfile.postValue(it)
        }

    override fun saveAccount(account: PRAccount): Completable =
        accountLocalDataSource.deleteAccount(account).doOnError {
            crashlyticsInterface.logException(Throwable("Failed to sync account with local DB", it))
            Logger.tag(LOG_TAG).log("Account update failed: $account")
        }.doOnComplete {
            accountLocalDataSource.setCurrentAccount(account)
            currentAccount.postValue(account)
        }

    private fun updateCredentials(account: PRAccount) = when (account.credentials) {
        is PasswordBasedCredentials -> {
            val username = account.userName
            val encryptedPassword = (account.credentials as PasswordBasedCredentials).encryptedPassword
            // Rebuilds the credentials from the already encrypted password and saves them on a
            // copy of the account made through the PRAccount(account, credentials) constructor.
            val credentials = PasswordBasedCredentials.of(username, encryptedPassword)
            saveAccount(PRAccount(account, credentials))
        }
        else -> Completable.error(IllegalArgumentException())
    }
}
