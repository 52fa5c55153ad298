/*
 * Handles sign-up, login and silent session renewal against AuthService, turning each server
 * response into a PRAccount and storing it with related state. A login response becomes a Triple
 * of account, optional ProfileDom and raw SessionResponse, which passes through a fixed chain:
 * store account and profile, cache location, cache travel settings, replace albums, then finish on
 * the main thread. Sign-up stores the account and then applies the location and a derived age
 * filter in order. refreshAccount renews the session under a lock, compares tokens so a session is
 * not renewed twice, and clears stored credentials when the server rejects them.
 */
package com.evberio.android.app.authentication.repository

import O3.a_2
import albums.AlbumDataSource
import analytics.AnalyticsManager
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.analytics.AnalyticsReceiver
import com.evberio.android.app.authentication.models.SignUpData
import com.evberio.android.app.authentication.models.response.SignupResponse
import com.evberio.android.app.content.model.Capabilities
import com.evberio.android.app.content.model.OnlineStatus
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.SessionResponse
import com.evberio.android.app.content.model.login.Credentials
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.fcm.FcmUtilsImpl
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.location.model.UserLocationDataSource
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.network.api.services.AuthService
import com.evberio.android.app.radar.model.SearchFilterAge
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.utils.CrashlyticsInterface
import handlers.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.util.Date
import javax.inject.Inject
import account.AccountProvider
import siftscience.android.Sift
import helpers.AnalyticsHelper
import logout.LogoutManager
import logging.Logger
import mappers.TravelSettingsMapper
import threading.applySchedulers

/**
 * Constructor dependencies are available at once; the wrapped collaborators below are
 * field-injected afterwards.
 */
class AuthenticationRepository @Inject constructor(
    private val authService: AuthService,
    private val analyticsManager: AnalyticsManager,
    private val remoteConfig: RemoteConfig,
    private val application: EvbeRioApplication,
    private val responseHandler: ResponseHandler
) : AuthRepository {
    /**
     * Being lateinit, reading any of these fields before injection has run throws an
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var fcmUtilsImpl: a_2<FcmUtilsImpl>

    @Inject
    lateinit var accountProvider: a_2<AccountProvider>

    @Inject
    lateinit var accountDataSource: a_2<AccountDataSource>

    @Inject
    lateinit var albumDataSource: a_2<AlbumDataSource>

    @Inject
    lateinit var logoutManager: a_2<LogoutManager>

    @Inject
    lateinit var userLocationDataSource: a_2<UserLocationDataSource>

    @Inject
    lateinit var crashlyticsInterface: a_2<CrashlyticsInterface>

    @Inject
    lateinit var userPreferences: a_2<UserPreferences>

    /**
     * Order matters here: the response is mapped to an account, the success side effects (push
     * token, Sift user id, plus status, completion callback) run, and only then is the account
     * stored, followed by the location and the age filter; an error at any step skips the rest.
     */
    fun signUp(signupData: SignUpData, credentials: Credentials): Completable {
        return authService.signup(signupData, signupData.captchaToken.orEmpty(), "GOOGLE_RECAPTCHA")
            .map {
                // Fields missing from the response get fixed values; the display name and location
                // come from the sign-up form rather than from the server.
                createAccountFromSignup(it, credentials, signupData.displayName, signupData.location)
            }.doOnSuccess {
                fcmUtilsImpl.get().registerToken()
                Sift.setUserId(it.userId)
                trackPlusStatus(it)
                signupData.onSignupCompleted()
            }.flatMapCompletable {
                accountDataSource.get().storeAccount(it)
                    .andThen(updateLocationCompletable(signupData.location))
                    .andThen(ageFilterCompletable(signupData.birthDate))
            }
    }

    private fun createAccountFromSignup(
        it: SignupResponse,
        credentials: Credentials,
        displayName: String?,
        location: UserLocation?
    ) = PRAccount(
        it.id,
        it.name,
        "ROMEO",
        it.sessionId,
        false,
        Capabilities(),
        OnlineStatus.ONLINE,
        it.authToken,
        credentials,
        location,
        displayName,
        false,
        null
    )

    /**
     * Both validations run in order through concatArray; if either throws, the returned Single
     * errors with no network call, because Single.defer builds the login only after they complete.
     */
    fun loginWithAccount(account: PRAccount): Single<Pair<PRAccount, ProfileDom?>> {
        return Completable.concatArray(
            validateAccount(account),
            validateCredentials(account)
        ).andThen(
            Single.defer {
                loginFromAccount(account)
            }
        )
    }

    private fun loginFromAccount(account: PRAccount): Single<Pair<PRAccount, ProfileDom?>> {
        return login(account.credentials)
    }

    fun loginWithCredentials(credentials: Credentials): Single<Pair<PRAccount, ProfileDom?>> {
        return login(credentials)
    }

    private fun login(credentials: Credentials): Single<Pair<PRAccount, ProfileDom?>> {
        // The network call runs on the io scheduler, and every later mapping step stays there
        // until observeOn switches to the main thread for finalizeAccountLogin and the error hook.
        return authService.login(credentials.toLoginRequest())
            .subscribeOn(Schedulers.io())
            .map(CredentialsSessionMapper(credentials)::toTriple)
            .flatMap(::saveAccount)
            .flatMap(::cacheUserLocation)
            .flatMap(::cacheTravelSettings)
            .flatMap {
                // Clearing runs on every login whether or not the response carries albums; only a
                // non-null album list is then saved, and both branches emit the same account and
                // profile pair.
                albumDataSource.get().clearAlbums()
                it.third.albums?.let { albums ->
                    val account = it.first
                    val profile = it.second
                    val pair = Pair(account, profile)
                    albumDataSource.get().saveAlbums(albums).toSingleDefault(pair)
                } ?: Single.just(Pair(it.first, it.second))
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess{ finalizeAccountLogin(it.first) }
            .doOnError {
                // Any failure in the chain, network or storage, is logged and counted as a failed
                // login before the error reaches the subscriber.
                crashlyticsInterface.get().logException(it)
                analyticsManager.trackEvent("login_fail")
            }
    }

    private fun finalizeAccountLogin(account: PRAccount) {
        // The same steps as the sign-up success hook, apart from the completion callback.
        fcmUtilsImpl.get().registerToken()

        Sift.setUserId(account.userId)
        trackPlusStatus(account)
    }

    private fun updateLocationCompletable(location: UserLocation?): Completable {
        // A null location completes without saving anything.
        return Completable.fromAction {
            location?.let {
                userLocationDataSource.get().saveLocation(it)
            }
        }
    }

    private fun ageFilterCompletable(age: Date?): Completable {
        return Completable.fromAction {
            // Without a birth date the search filter is left untouched.
            if (age != null) {
                val years = remoteConfig.ageRangeOffset
                val filter = remoteConfig.defaultSearchFilter
                // Age is the whole number of years between the birth date, read in the device time
                // zone, and today.
                val current =
                    Period.between(
                        age.toInstant().atZone(ZoneId.systemDefault())
                            .toLocalDate(), LocalDate.now()
                    ).years
                // Example: age 30 with an offset of 5 gives 25 to 35; age 20 gives 15, raised to
                // 18; age 97 gives 102, capped at 99.
                val max = (current + years).coerceAtMost(99)
                val min = (current - years).coerceAtLeast(18)
                filter.ageRange.l(SearchFilterAge(min, max))
                // The remote-config filter replaces the stored one only when search settings
                // exist, but saveSearchSettings is called either way.
                val settings = accountProvider.get().searchSettings
                settings?.let {
                    res -> res.filter = filter
                }
                accountProvider.get().saveSearchSettings()
            }
        }
    }

    private fun validateAccount(account: PRAccount): Completable {
        return Completable.fromAction {
            account.validate()
        }
    }

    private fun validateCredentials(account: PRAccount): Completable {
        return Completable.fromAction {
            account.credentials.validate()
        }
    }

    private fun saveAccount(triple: Triple<PRAccount, ProfileDom?, SessionResponse>): Single<Triple<PRAccount, ProfileDom?, SessionResponse>> {
        // The account is stored first, then ProfileReloadMapper stores the profile if there is
        // one; the same triple moves on down the chain.
        return accountDataSource.get().storeAccount(triple.first)
            .toSingleDefault(triple).flatMap(ProfileReloadMapper(triple, this)::reloadProfile)
    }

    private fun cacheUserLocation(triple: Triple<PRAccount, ProfileDom?, SessionResponse>): Single<Triple<PRAccount, ProfileDom?, SessionResponse>> {
        // The session's location overwrites the cached one only when present; the triple passes
        // through unchanged.
        triple.third.location?.let {
            userLocationDataSource.get().saveLocation(it)
        }

        return Single.just(triple)
    }

    private fun cacheTravelSettings(triple: Triple<PRAccount, ProfileDom?, SessionResponse>): Single<Triple<PRAccount, ProfileDom?, SessionResponse>> {
        triple.third.travelLocations?.let {
            userPreferences.get().saveTravelLocations(it)
        }
        // Mapping and saving travel settings is guarded, so a bad payload is logged to Crashlytics
        // and login still succeeds; the travel locations saved above are outside this guard.
        try {
            triple.third.travelSettings?.let {
                val settings = TravelSettingsMapper.map(it)
                userPreferences.get().saveTravelSettings(settings)
                Logger.log(settings.toString())
            }
        } catch (e: Exception) {
            val message = "updateTravelLocationsCache: $e"
            crashlyticsInterface.get().log(message)
        }
        return Single.just(triple)
    }

    override fun refreshAccount(currentToken: String?): PRAccount? {
        return refreshAccountIfNeeded(currentToken)
    }

    /**
     * Synchronized so concurrent callers renew only once: the first relogins and stores a new
     * session token, and later callers holding the old token then get the stored account through
     * the check below.
     */
    @Synchronized
    private fun refreshAccountIfNeeded(currentToken: String?): PRAccount? {
        // With no stored account there is nothing to renew, and the caller gets null.
        val account = accountDataSource.get().currentAccount.e() ?: return null

        // The stored session no longer matches the caller's token, so it was already renewed
        if (currentToken != account.sessionToken)
            return account

        try {
            // blockingGet turns this into a synchronous call that waits for relogin and account
            // storage, and rethrows any failure into the catch below, where its cause is
            // inspected.
            val sessionResponse: Triple<PRAccount, ProfileDom?, SessionResponse> =
                authService.relogin(account.credentials.toLoginRequest())
                    .subscribeOn(Schedulers.io())
                    .map(SessionTripleMapper(account, this)::toTriple)
                    .flatMap(::saveAccount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .blockingGet()

            // Even after a successful relogin the result is null when the returned profile is
            // deactivated.
            return finishLogin(sessionResponse)
        } catch (ex: Exception) {
            analyticsManager.trackEvent("login_fail")
            val errorResponse = ex.cause
            // For rejected or banned credentials the stored account's credentials are cleared and
            // saved, so it no longer holds them; other causes pass on unchanged.
            val cause =
                if (errorResponse is ApiException.InvalidCredentialsException ||
                    errorResponse is ApiException.ProfileBannedException
                ) {
                    val account = accountDataSource.get().currentAccount.e()
                    account?.let {
                        it.credentials = null
                        accountDataSource.get().updateAccount(it)
                    }
                    errorResponse
                } else {
                    ex.cause
                }

            // A missing cause falls back to a new InvalidCredentialsException, and null tells the
            // caller no renewed account is available.
            responseHandler.handleError(cause ?: ApiException.InvalidCredentialsException(), R.string.IDS_ERROR_20010_016)
            return null
        }
    }

    private fun finishLogin(triple: Triple<PRAccount, ProfileDom?, SessionResponse>): PRAccount? {
        trackAutoRelogin()
        trackPlusStatus(triple.first)

        fcmUtilsImpl.get().registerToken()

        // A deactivated profile starts a logout in the background and returns null without waiting
        // for it; handleLogout runs whether the logout completes or fails.
        return if (!isProfileComplete(triple.second)) {
            logoutManager.get().logout()
                .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread()).subscribeBy(
                    onComplete = {
                        AnalyticsHelper.handleLogout(application.currentActivity)
                    },
                    onError = {
                        AnalyticsHelper.handleLogout(application.currentActivity)
                    }
                )
            null
        } else {
            triple.first
        }
    }

    /**
     * Only a deactivated profile counts as incomplete; a missing profile does not.
     */
    private fun isProfileComplete(it: ProfileDom?) = it?.isDeactivated != true

    private fun trackPlusStatus(account: PRAccount) {
        // Sends is_plus as the string true or false, to the Firebase receiver only.
        analyticsManager.setUserProperty(application, listOf(AnalyticsReceiver.Firebase), "is_plus", account.isPlus.toString())
    }

    private fun trackAutoRelogin() {
        analyticsManager.trackEvent("login_auto_relogin")
    }

    /**
     * Used on relogin: it saves travel locations and settings as a side effect of mapping, then
     * pairs the new session with the old account's credentials; a mapping error here fails the
     * relogin, unlike the guarded path in cacheTravelSettings.
     */
    private class SessionTripleMapper(
        private val account: PRAccount,
        private val repository: AuthenticationRepository
    ) {
        fun toTriple(it: SessionResponse): Triple<PRAccount, ProfileDom?, SessionResponse> {
            it.travelLocations?.let {
                repository.userPreferences.get().saveTravelLocations(it)
            }
            it.travelSettings?.let {
                repository.userPreferences.get().saveTravelSettings(TravelSettingsMapper.map(it))
            }
            return Triple(PRAccount(it, account.credentials), it.profile?.let(::toProfileDom), it)
        }
    }

    private class CredentialsSessionMapper(
        private val credentials: Credentials
    ) {
        fun toTriple(it: SessionResponse): Triple<PRAccount, ProfileDom?, SessionResponse> {
            return Triple(PRAccount(it, credentials), it.profile?.let(::toProfileDom), it)
        }
    }

    /**
     * Emits the triple it was built with once the profile is stored; a null profile skips
     * updateProfile and the triple is emitted straight away.
     */
    private class ProfileReloadMapper(
        private val triple: Triple<PRAccount, ProfileDom?, SessionResponse>,
        private val repository: AuthenticationRepository
    ) {
        fun reloadProfile(it: Triple<PRAccount, ProfileDom?, SessionResponse>): Single<Triple<PRAccount, ProfileDom?, SessionResponse>> {
            return triple.second?.let {
                repository.accountDataSource.get().updateProfile(it).r()
                    .toSingleDefault(triple)
            } ?: Single.just(triple)
        }
    }

    companion object
}
