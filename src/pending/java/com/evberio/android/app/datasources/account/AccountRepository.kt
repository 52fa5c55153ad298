/*
 * Keeps the current account and its profile in two LiveData holders and ties remote calls to local
 * storage and those holders. Remote changes to the profile, email, user name, password and online
 * status are followed by local saves, mostly through saveAccountLocally, which writes the account,
 * caches it and republishes it. setAccount has to run before fetchProfile or refreshProfile, which
 * dereference the current account with !!. Several methods change the PRAccount they are given
 * before any request finishes. clearAccountData empties both holders and disposes work tracked in
 * the shared CompositeDisposable.
 */
package com.evberio.android.app.datasources.account

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.SessionResponse
import com.evberio.android.app.content.model.ValidatePasswordResponse
import com.evberio.android.app.content.model.login.Credentials
import com.evberio.android.app.content.model.login.PasswordBasedCredentials
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.AccountRemoteDataSource
import com.evberio.android.app.dataremote.profile.ProfileResponse
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.dataremote.session.PutSessionResponse
import com.evberio.android.app.network.api.services.ProfileService
import com.evberio.android.app.network.api.services.SessionService
import com.evberio.android.app.utils.CrashReporter
import com.evberio.android.app.utils.PasswordHasher
import datalocal.AccountLocalDataSource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import logging.Logger

class AccountRepository @Inject constructor(
    private val accountRemoteDataSource: AccountRemoteDataSource,
    private val accountLocalDataSource: AccountLocalDataSource,
    private val profileService: ProfileService,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashReporter,
    private val sessionService: SessionService
) :
    AccountDataSource {

    /**
     * Observable account.
     * It is updated in [setAccount], as well as in other functions which modify the account.
     */
    private val accountLiveData = MutableLiveData<PRAccount?>()

    /**
     * Profile of the current account, loaded from local storage in setAccount and replaced after
     * each successful save in updateProfile.
     */
    private val profileLiveData = MutableLiveData<ProfileDom?>()

    override fun clearAccountData() {
        // Uses setValue, so clearAccountData has to be called on the main thread.
        accountLiveData.value = null
        profileLiveData.value = null
        // Disposes tracked subscriptions, such as pending saves from updatePlusStatusLocally,
        // while the container stays usable.
        compositeDisposable.clear()
    }

    override fun getAccounts(): Single<List<PRAccount>> {
        return accountLocalDataSource.getAccounts()
    }

    override fun getCachedProfile(account: PRAccount): ProfileDom? = accountLocalDataSource.getProfile(account)

    override fun updateProfile(profile: ProfileDom): Single<ProfileDom> =
        accountLocalDataSource.saveProfile(profile).doOnSuccess { profileLiveData.value = it }

    override fun sendAccountUpdate(account: PRAccount): Completable =
        accountLocalDataSource.insertAccount(account)

    override fun setAccount(account: PRAccount) {
        accountLiveData.value = account
        // The profile is read synchronously from local storage and is null when none is stored for
        // this account.
        profileLiveData.value = accountLocalDataSource.getProfile(account)
    }

    override fun updateEmail(
        newEmail: String,
        password: String
    ): Completable {
        // The local copy gets the new email and verified = false only after the server accepts the
        // change; defer reads the current account at that point, and with no account set the step
        // completes with no local change.
        return accountRemoteDataSource.updateEmail(newEmail, password).ignoreElement().andThen(Completable.defer {
            accountLiveData.value?.run {
                email = newEmail
                verified = false
                saveAccountLocally(this)
            } ?: Completable.complete()
        })
    }

    /**
     * Fetches [ProfileDom] from Remote. In case of success, account profile will be updated with
     * fetched data and saved in local storage.
     *
     * It logs an error if it can't be updated in local storage. However, in this case the original error
     * is still propagated.
     */
    override fun fetchProfile(): Single<ProfileResponse> =
        profileService.getProfile().flatMap {
            // Both saves are subscribed together and the response is emitted only after both
            // complete; location is copied onto the account as soon as the lambda runs, and with
            // no account set the !! throws inside flatMap, so the subscriber gets the error.
            Completable.mergeArray(updateProfile(it.toProfileDom()).ignoreElement(), accountLiveData.value?.run {
                location = it.location
                saveAccountLocally(this)
            }!!).toSingleDefault(it)
        }

    override fun updateOnlineStatus(
        onlineStatus: OnlineStatus,
        account: PRAccount
    ): Completable {
        // Unchanged status returns at once, with no network call and no save.
        if (account.onlineStatus == onlineStatus) {
            return Completable.complete()
        }
        val remoteRequest = accountRemoteDataSource.updateOnlineStatus(onlineStatus)

        // The status is set on the account before either request is subscribed; the remote and
        // local requests then run merged, and a failure in either ends the result without
        // restoring the old status.
        account.onlineStatus = onlineStatus
        val localRequest =
            saveAccountLocally(account).doOnError(OnlineStatusFailureHandler(
                account
            )).doOnComplete {
                Logger.log("onOnlineStatusUpdateSuccess Account updated: $account")
            }
        return remoteRequest.mergeWith(localRequest)
    }

    /**
     * A failed write is recorded with the crash reporter and logged, then still passed on; only a
     * successful write caches the account and publishes it.
     */
    override fun saveAccountLocally(account: PRAccount): Completable =
        accountLocalDataSource.updateAccount(account)
            .doOnError { throwable ->
                crashlyticsInterface.recordException(
                    Throwable(
                        "Failed to sync account with local DB",
                        throwable
                    )
                )

                Logger.tag(LOG_TAG).log("Account update failed: $account")
            }
            .doOnComplete {
                accountLocalDataSource.cacheAccount(account)
                // setValue is allowed only on the main looper; elsewhere postValue hands the value
                // to the main thread later.
                if (Looper.myLooper() == Looper.getMainLooper()) accountLiveData.value = account else accountLiveData.postValue(account)
            }

    override fun getProfileObservable(): LiveData<ProfileDom?> = profileLiveData

    /**
     * Works like fetchProfile but also copies verified onto the account and completes without
     * emitting the response.
     */
    override fun refreshProfile(): Completable =
        profileService.getProfile().flatMapCompletable {
            Completable.mergeArray(updateProfile(it.toProfileDom()).ignoreElement(), accountLiveData.value?.run {
                verified = it.verified
                location = it.location
                saveAccountLocally(this)
            }!!)
        }

    override val accountObservable: LiveData<PRAccount?>
        get() = accountLiveData

    override fun updateUserName(
        userName: String,
        account: PRAccount
    ): Completable {
        // The new name is put on the account before the request, and handleUserNameUpdateFailure
        // puts the old one back on error.
        val oldUserName: String = account.userName
        account.userName = userName
        return accountRemoteDataSource.updateUserName(userName, account)
            .doOnError {
                handleUserNameUpdateFailure(
                    it,
                    account,
                    oldUserName
                )
            }
            .flatMapCompletable {
                // The account returned by the server gets its new name saved, and its credentials
                // are rebuilt for that name; both run at the same time.
                Completable.mergeArray(
                    accountLocalDataSource.updateUserName(it),
                    updateUserNameCredentials(it)
                )
            }
    }

    /**
     * Clears the account's session, publishes the account to live data and removes it from local storage
     */
    override fun removeAccount(account: PRAccount): Completable {
        // Observers see the account without a session before the local removal runs, even if that
        // removal then fails.
        account.session = null
        accountLiveData.value = account
        return accountLocalDataSource.removeAccount(account)
    }

    /**
     * Refreshes only the stored profile; the account is not touched.
     */
    override fun syncProfile(): Completable =
        profileService.getProfile().flatMapCompletable {
            updateProfile(it.toProfileDom()).ignoreElement()
        }

    override fun putSession(): Single<PutSessionResponse> {
        return sessionService.putSession()
    }

    override fun updatePlusStatusLocally(
        value: Boolean,
        account: PRAccount
    ) {
        // Runs on the io scheduler, so saveAccountLocally publishes through postValue; the
        // subscription is tracked so clearAccountData cancels it, and errors are recorded by
        // saveAccountLocally and again here under their own message.
        account.isPlus = value
        val request = saveAccountLocally(account)
            .subscribeOn(Schedulers.io())
        request.subscribeBy(
            onError = {
                crashlyticsInterface.recordException(
                    Throwable(
                        "updatePlusStatusLocally failed", it
                    )
                )
            }
        ).addTo(compositeDisposable)
    }

    override fun changePassword(
        newPassword: String,
        credentials: Credentials,
        account: PRAccount
    ): Completable {
        // The cast throws ClassCastException for credentials that are not password based; the
        // stored passwordHash is run through PasswordHasher again to form the old-password value.
        val oldPassword: String = PasswordHasher.getInstance().hash((credentials as PasswordBasedCredentials).passwordHash)
        // Only after the server accepts the change does SessionPasswordUpdater store credentials
        // built from the new password.
        return accountRemoteDataSource.changePassword(newPassword, oldPassword)
            .flatMapCompletable(SessionPasswordUpdater(
                account,
                newPassword,
                this
            ))
    }

    override fun resendVerificationEmail(): Completable = accountRemoteDataSource.resendVerificationEmail()

    override fun validatePassword(
        password: String,
        username: String
    ): Single<ValidatePasswordResponse> {
        return accountRemoteDataSource.validatePassword(password, username)
    }

    /**
     * Ignores the session response; it rebuilds the account's credentials from its current user
     * name and the plain password, then saves the account.
     */
    private class SessionPasswordUpdater(
        private val account: PRAccount,
        private val password: String,
        private val repository: AccountRepository
    ) :
        Function<SessionResponse, Completable> {
        override fun apply(sessionResponse: SessionResponse): Completable {
            account.credentials = PasswordBasedCredentials.fromPassword(account.userName, password)
            return repository.saveAccountLocally(account)
        }
    }

    /**
     * Logs only; as a doOnError consumer it lets the error continue to the subscriber.
     */
    private class OnlineStatusFailureHandler(private val account: PRAccount) :
        Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logFailure(t)
        }

        fun logFailure(it: Throwable) {
            Logger.log("onOnlineStatusUpdateSuccess Account update failed: $account")
        }
    }

    private fun updateUserNameCredentials(account: PRAccount): Completable {
        val credentials = account.credentials
        // Accounts without password-based credentials end in an IllegalArgumentException error and
        // nothing is saved.
        if (credentials !is PasswordBasedCredentials) {
            return Completable.error(IllegalArgumentException())
        }

        val passwordHash = credentials.passwordHash
        // Saves a new PRAccount built from the old one with credentials rebuilt from the stored
        // hash under the new user name, so the stored name and credentials match.
        return saveAccountLocally(
            PRAccount(
                account,
                PasswordBasedCredentials.fromPasswordHash(account.userName, passwordHash)
            )
        )
    }

    private fun handleUserNameUpdateFailure(
        throwable: Throwable,
        account: PRAccount,
        oldUserName: String
    ) {
        Logger.tag(LOG_TAG).log("onUserNameUpdateFailure: " + throwable.message)
        // Undoes the early rename from updateUserName; since this runs in doOnError, the error
        // still reaches the caller.
        account.userName = oldUserName
    }

    companion object {

        private val LOG_TAG = AccountRepository::class.java.simpleName
    }
}
