/*
 * Logs a user in against the auth service and stores what the session response carries. loginUser
 * runs an asynchronous RxJava chain in which the response becomes a triple of account, optional
 * profile and raw response. The triple passes through saving the account and profile, the user
 * location, the travel locations and the albums, and the result reaches a LoginCallback on the
 * main thread. relogin instead blocks the calling thread while holding a lock on this repository,
 * and returns the renewed account or null. pendingCredentials is set when loginUser starts and
 * cleared on both success and failure.
 */
package com.evberio.android.app.authentication

import android.os.Handler
import android.os.Looper
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.albums.AlbumDataSource
import com.evberio.android.app.analytics.AnalyticsReceiver
import com.evberio.android.app.analytics.AnalyticsTracker
import com.evberio.android.app.authentication.logout.LogoutManager
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.SessionResponse
import com.evberio.android.app.content.model.login.Credentials
import com.evberio.android.app.content.model.login.IllegalAccountException
import com.evberio.android.app.content.model.login.IllegalCredentialsException
import com.evberio.android.app.content.model.login.LoginRequest
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.provider.AccountProvider
import com.evberio.android.app.data.UserPreferences
import com.evberio.android.app.data.account.AccountDataSource
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.fcm.FcmUtilsImpl
import com.evberio.android.app.heartbeat.HeartBeatScheduler
import com.evberio.android.app.location.model.UserLocationDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.ResponseHandler
import com.evberio.android.app.network.api.services.AuthService
import com.evberio.android.app.radar.model.SearchFilterAge
import com.evberio.android.app.session.clearSession
import com.evberio.android.app.utils.RemoteConfig
import dagger.Lazy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.Pair
import kotlin.Triple
import siftscience.android.Sift
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

class LoginRepository @Inject constructor(
        private val authService: AuthService,
        private val analyticsManager: AnalyticsTracker,
        private val remoteConfig: RemoteConfig,
        private val application: EvbeRioApplication,
        private val responseHandler: ResponseHandler) : LoginSource {
    private val tag: String = LoginRepository::class.java.simpleName
    /**
     * Credentials of the login in flight, kept so notifyLoginFailure can pass them to
     * onInvalidCredentials; a second loginUser call before the first ends overwrites them.
     */
    private var pendingCredentials: Credentials? = null

    /**
     * Dagger field injection fills these Lazy wrappers after the constructor runs, so they cannot
     * be used during construction; each dependency is created only on its first get().
     */
    @Inject
    lateinit var fcmUtilsImpl: Lazy<FcmUtilsImpl>

    @Inject
    lateinit var albumDataSource: Lazy<AlbumDataSource>

    @Inject
    lateinit var accountProvider: Lazy<AccountProvider>

    @Inject
    lateinit var accountDataSource: Lazy<AccountDataSource>

    @Inject
    lateinit var heartbeat: Lazy<HeartBeatScheduler>

    @Inject
    lateinit var logoutManager: Lazy<LogoutManager>

    @Inject
    lateinit var userLocationDataSource: Lazy<UserLocationDataSource>

    @Inject
    lateinit var userPreferences: Lazy<UserPreferences>

    private fun reportPlusStatus(it: PRAccount) {
        analyticsManager.trackUserProperty(application, listOf(AnalyticsReceiver.Firebase), "is_plus", it.isPlus.toString())
    }

    private fun trackAutoRelogin(@Suppress("UNUSED_PARAMETER") it: PRAccount) {
        analyticsManager.trackEvent(application, listOf(AnalyticsReceiver.Firebase), "login_auto_relogin", null)
    }

    /**
     * A null profile counts as complete.
     */
    private fun isProfileIncomplete(it: ProfileDom?): Boolean {
        return it?.isIncomplete ?: false
    }

    /**
     * Maps the failure type to one callback: network IO errors, rejected credentials, and service
     * errors, which are split by whether the account is unconfirmed; anything else goes to
     * onError.
     */
    private fun notifyLoginFailure(throwable: Throwable, loginCallback: LoginCallback?) {
        when (throwable) {
            is IOException -> loginCallback?.onNetworkError()
            is ApiException.InvalidCredentialsException -> loginCallback?.onInvalidCredentials(pendingCredentials)
            is ApiException.PrException -> {
                if (throwable.accountNotConfirmed())
                    loginCallback?.onAccountNotConfirmed(throwable)
                else
                    loginCallback?.onPrError(throwable)
            }
            else -> loginCallback?.onError(throwable)
        }
        // Runs for every failure type, so the credentials never outlive a failed attempt.
        pendingCredentials = null
        analyticsManager.trackEvent(application, listOf(AnalyticsReceiver.Firebase), "login_fail", null)
    }

    private fun completeLogin(account: PRAccount, profile: ProfileDom?, loginCallback: LoginCallback?) {
        // Plus is reported as enabled only when the stored account is plus and the remote config
        // also switches the feature on.
        val plusEnabled = accountProvider.get().isPlus && remoteConfig.isPlusFeatureEnabled()
        fcmUtilsImpl.get().registerToken()
        heartbeat.get().start()
        Sift.setUserId(account.userId)
        reportPlusStatus(account)
        // A missing profile is treated like a complete one, so the caller gets onSuccess.
        if (profile == null || !profile.isIncomplete) {
            loginCallback?.onSuccess(plusEnabled)
        } else {
            loginCallback?.onIncompleteProfile(profile)
        }
        pendingCredentials = null
    }

    /**
     * Returns null without touching the filter when the profile has no personal information.
     */
    private fun updateSearchFilter(pRProfile: ProfileDom): Boolean? {
        return pRProfile.personalInformation?.let { userInfo ->
            val filter = remoteConfig.searchFilter
            val margin = remoteConfig.ageMargin
            // Example: age 30 with margin 5 gives 25 to 35; age 20 with margin 5 gives 15, raised
            // to 18; age 97 with margin 5 gives 102, lowered to 99.
            val minAge = (userInfo.age - margin).coerceAtLeast(18)
            val maxAge = (userInfo.age + margin).coerceAtMost(99)
            filter.personal.age = SearchFilterAge(minAge, maxAge)
            // When searchSettings is null the assignment is skipped, but saveSearchFilter is still
            // called.
            accountProvider.get().searchSettings?.filter = filter
            accountProvider.get().saveSearchFilter()
        }
    }

    override fun loginUser(credentials: Credentials, loginCallback: LoginCallback) {

        val loginRequest = credentials.toLoginRequest()
        pendingCredentials = credentials
        // Each login gets its own container, disposed by doFinally once this chain ends.
        val disposable = CompositeDisposable()

        // The account and profile are saved before the location, travel and album steps, and each
        // step hands the triple on unchanged.
        authService.loginWithExternal(loginRequest)
                .subscribeOn(Schedulers.io())
                .map<Triple<PRAccount, ProfileDom?, SessionResponse>> { sessionResponse ->
                    return@map Triple(PRAccount(sessionResponse, credentials), sessionResponse.profile?.let { toProfileDom(it) }, sessionResponse)
                }
                .flatMap(this::saveSessionData)
                .flatMap(this::storeUserLocation)
                .flatMap(this::storeTravelLocations)
                .flatMap<Pair<PRAccount, ProfileDom?>> { triple ->
                    albumDataSource.get().refresh()
                    val sessionResponse = triple.third
                    val albumsToSave = sessionResponse.albums
                    if (albumsToSave != null) {
                        albumDataSource.get().saveAlbums(albumsToSave).toSingleDefault(Pair(triple.first, triple.second))
                    } else Single.just(Pair(triple.first, triple.second))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(LoginRepository.DisposeAction(disposable))
                .subscribeBy(
                        onError = { notifyLoginFailure(it, loginCallback) },
                        onSuccess = { result -> completeLogin(result.first, result.second, loginCallback) }
                ).also { disposable.add(it) }
    }

    /**
     * Returns null when no account is stored; otherwise rebuilds the login request from the stored
     * account's credentials.
     */
    override fun relogin(pin: String): PRAccount? {
        Timber.tag(tag).d("Trying re-login after failed command execution...")
        val account: PRAccount = accountProvider.get().getCurrentAccount() ?: return null
        val credentials = account.getCredentials()
        val loginRequest = credentials.toLoginRequest()
        return reloginWithCredentials(pin, account, loginRequest, credentials)
    }


    private fun reloginWithCredentials(pin: String, account: PRAccount?, loginRequest: LoginRequest, credentials: Credentials): PRAccount? {
        // Locking on the repository makes concurrent relogins run one at a time, and each re-reads
        // the current account once it holds the lock.
        synchronized(this) {
            val currentAccount = accountProvider.get().getCurrentAccount() ?: return null
            // nothing to renew when the current account no longer matches
            if (pin != currentAccount.pin) {
                return currentAccount
            }
            try {
                // Read before the request and before saveSessionData stores the returned account.
                val isNewAccount = !(accountDataSource.get().isAccountStored(currentAccount))
                // Unlike loginUser, this chain stores travel locations inside map and does not
                // store the user location or albums.
                authService.login(loginRequest)
                        .subscribeOn(Schedulers.io())
                        .map { sessionResponse ->
                            val sessionTravelLocations = sessionResponse.travelLocations
                            if (sessionTravelLocations != null) {
                                userPreferences.get().setTravelLocations(sessionTravelLocations)
                            }
                            return@map Triple(PRAccount(sessionResponse, credentials), sessionResponse.profile?.let { toProfileDom(it) }, sessionResponse)
                        }
                        .flatMap(this::saveSessionData)
                        .doOnSuccess { triple: Triple<PRAccount, ProfileDom?, SessionResponse> ->
                            val profile = triple.second
                            // The search filter is rebuilt from the profile only for an account
                            // not stored before this login.
                            if (profile != null && isNewAccount) {
                                updateSearchFilter(profile)
                            }
                            reportPlusStatus(triple.first)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet().also {
                            return finishLogin(it)
                        }
            } catch (apiException: Exception) {
                // Any exception from the blocking chain lands here and is tracked as a failed
                // login.
                analyticsManager.trackEvent(application, listOf(AnalyticsReceiver.Firebase), "login_fail", null)
                if (apiException.cause is ApiException.InvalidCredentialsException) {
                    // stored credentials were rejected
                    accountProvider.get().clearAccount()
                }
                // When the caught exception has no cause, an InvalidCredentialsException is passed
                // to the response handler in its place; relogin then returns null.
                val cause = apiException.cause ?: ApiException.InvalidCredentialsException()
                responseHandler.handleError(cause, R.string.error_unknown)
                return null
            }
        }
    }

    /**
     * Validation errors never reach loginUser; the failure callback is posted to the main looper,
     * so it runs after this method returns rather than inside it.
     */
    override fun loginWithAccount(account: PRAccount, loginCallback: LoginCallback) {
        try {
            account.validate()
            val credentials = account.credentials
            credentials.validateCredentials()
            loginUser(credentials, loginCallback)
        } catch (e: IllegalCredentialsException) {
            CredentialsFailureTask(loginCallback, account).also { Handler(Looper.getMainLooper()).post(it) }
        } catch (e: IllegalAccountException) {
            AccountFailureTask(loginCallback, account).also { Handler(Looper.getMainLooper()).post(it) }
        }
    }

    /**
     * Tracking, token registration and the heartbeat start run before the profile check, so they
     * happen even when the session is then cleared.
     */
    private fun finishLogin(it: Triple<PRAccount, ProfileDom?, SessionResponse>): PRAccount? {
        trackAutoRelogin(it.first)
        fcmUtilsImpl.get().registerToken()
        heartbeat.get().start()
        // An incomplete profile clears the session and logs out, and the null return tells
        // relogin's caller that renewal failed.
        return if (isProfileIncomplete(it.second)) {
            application.sessionStore.clearSession()
            logoutManager.get().logout()
            null
        } else {
            it.first
        }
    }

    /**
     * Saves the account, then the profile if there is one; the profile save's value is dropped and
     * the same triple is emitted, and a failure of either save fails the chain.
     */
    private fun saveSessionData(triple: Triple<PRAccount, ProfileDom?, SessionResponse>)
            : Single<Triple<PRAccount, ProfileDom?, SessionResponse>> {
        return accountProvider.get().saveAccount(triple.first)
                .toSingleDefault(triple)
                .flatMap {
                    triple.second?.let {
                        accountProvider.get().saveProfile(triple.first, it)
                                .ignoreElement()
                                .toSingleDefault(triple)
                    } ?: Single.just(triple)
                }
    }

    /**
     * Saves the response's location when present and passes the triple on either way.
     */
    private fun storeUserLocation(triple: Triple<PRAccount, ProfileDom?, SessionResponse>)
            : Single<Triple<PRAccount, ProfileDom?, SessionResponse>> = triple.third.location?.let { userLocation ->
        userLocationDataSource.get().saveLocation(userLocation)
        Single.just(triple)
    } ?: Single.just(triple)

    /**
     * Stores the response's travel locations when present and passes the triple on either way.
     */
    private fun storeTravelLocations(triple: Triple<PRAccount, ProfileDom?, SessionResponse>)
            : Single<Triple<PRAccount, ProfileDom?, SessionResponse>> = triple.third.travelLocations?.let { locations ->
        userPreferences.get().setTravelLocations(locations)
        Single.just(triple)
    } ?: Single.just(triple)

    /**
     * Used with doFinally in loginUser to dispose that login's subscription after success or
     * error.
     */
    class DisposeAction(private val disposable: CompositeDisposable) : Action {
        override fun run() {
            disposable.dispose()
        }
    }

    /**
     * Posted to the main looper by loginWithAccount when the account fails validation; it reports
     * the account's credentials as invalid.
     */
    class AccountFailureTask(private val loginCallback: LoginCallback, private val account: PRAccount) : Runnable {
        override fun run() {
            loginCallback.onInvalidCredentials(account.getCredentials())
        }
    }

    /**
     * Posted to the main looper by loginWithAccount when the credentials fail validation; it calls
     * the same callback as AccountFailureTask.
     */
    class CredentialsFailureTask(private val loginCallback: LoginCallback, private val account: PRAccount) : Runnable {
        override fun run() {
            loginCallback.onInvalidCredentials(account.getCredentials())
        }
    }
}
