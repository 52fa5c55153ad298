/*
 * Authenticates users through the service and keeps the local account store in step with the
 * result, for fresh logins, signups and relogins triggered by a session id. A login call is mapped
 * into a triple of account, profile and raw session response. The triple then passes through steps
 * that save the account and profile and cache location, travel settings and albums. Push-token
 * registration, the Sift user id and the plus-user event follow on the main thread. Signup builds
 * the account locally and chains saving, location and search-filter steps. Constructor
 * dependencies are used directly, while the Lazy fields resolve only when a method first calls
 * get().
 */
package app.auth.repository

import app.account.AccountDataSource
import dagger.Lazy
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.Credentials
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.core.data.AuthService
import com.evberio.android.app.authentication.core.data.model.Capabilities
import com.evberio.android.app.authentication.core.data.model.SessionResponse
import com.evberio.android.app.authentication.core.data.model.toTravelSettingsDom
import com.evberio.android.app.authentication.signup.data.model.SignUpData
import com.evberio.android.app.authentication.signup.data.model.SignupResponse
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsReceiver
import com.evberio.android.app.core.analytics.AnalyticsSender
import com.evberio.android.app.core.data.model.search.SearchFilterAge
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.media_viewer.picture_management.albums.data.AlbumDataSource
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import app.crashlytics.CrashlyticsInterface
import app.util.extensions.applyCompletableSchedulers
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
import location.UserLocationDataSource
import logging.Logger
import app.logout.RouteController
import app.core.support.Navigator2
import app.account.db.AccountProvider
import app.push.FcmTokenRegistrar
import response.ResponseHandler
import siftscience.android.Sift

class AuthRepositoryImpl @Inject constructor(
    private val authService: AuthService,
    private val analyticsManager: AnalyticsSender,
    private val remoteConfig: RemoteConfig,
    private val application: EvbeRioApplication,
    private val responseHandler: ResponseHandler
) : AuthRepository {

    companion object

    /**
     * Each Lazy field is a lateinit filled by field injection, so calling a method before
     * injection has run throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var fcmUtilsImpl: Lazy<FcmTokenRegistrar>
    @Inject lateinit var accountProvider: Lazy<AccountProvider>
    @Inject lateinit var accountDataSource: Lazy<AccountDataSource>
    @Inject lateinit var albumDataSource: Lazy<AlbumDataSource>
    @Inject lateinit var logoutManager: Lazy<RouteController>
    @Inject lateinit var userLocationDataSource: Lazy<UserLocationDataSource>
    @Inject lateinit var crashlyticsInterface: Lazy<CrashlyticsInterface>
    @Inject lateinit var userPreferences: Lazy<AppPreferences>

    /**
     * Deferring into fromAction means the filter runs only when the signup chain subscribes, after
     * the account and location have been saved.
     */
    private fun createAgeFilterCompletable(birthDate: Date?): Completable =
        Completable.fromAction { applyAgeFilter(birthDate) }

    /**
     * A null birthDate leaves search settings untouched. The age uses the device time zone. The
     * range is age ± delta, clamped to 18..99: with age 20 and delta 5 it gives 18..25, and with
     * age 97 it gives 92..99.
     */
    private fun applyAgeFilter(birthDate: Date?) {
        birthDate?.let {
            val localDate = it.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            val age = Period.between(localDate, LocalDate.now()).years
            val filter = remoteConfig.getSignupSearchFilter()
            val width = remoteConfig.getAgeRangeDelta()
            filter.personal.age.updateFrom(
                SearchFilterAge(
                    (age - width).coerceAtLeast(18),
                    (age + width).coerceAtMost(99)
                )
            )
            // The filter is assigned only when search settings exist, but saveSearchSettings is
            // called either way.
            accountProvider.get().getSearchSettings()?.filter = filter
            accountProvider.get().saveSearchSettings()
        }
    }

    /**
     * Returns true only for a non-null profile flagged deactivated; a null profile gives false.
     */
    private fun hasValidProfile(profile: ProfileDom?): Boolean {
        return profile?.isDeactivated ?: false
    }

    /**
     * The network call runs on the io scheduler and persistence runs in order, while success and
     * failure side effects are observed on the main thread; the Single emits the account and its
     * optional profile.
     */
    override fun login(loginCredentials: Credentials): Single<Pair<PRAccount, ProfileDom?>> {
        return authService
            .loginWithExtendedProfileInfo(loginCredentials.toLoginRequest())
            .subscribeOn(Schedulers.io())
            .map { sessionResponse ->
                Triple(
                    PRAccount(
                        sessionResponse,
                        loginCredentials
                    ),
                    sessionResponse.profileResponse?.toDom(),
                    sessionResponse
                )
            }
            .flatMap { refreshAccountData(it) }
            .flatMap { cacheUserLocation(it) }
            .flatMap { cacheTravelSettings(it) }
            .flatMap {
                // This captures the outer triple, because the inner let below shadows it.
                val result = it
                val response = it.third
                // The album cache is cleared before anything new is stored, so a response without
                // albums leaves it empty rather than holding the previous user's albums.
                albumDataSource.get().clearCache()
                response.albums
                    ?.let {
                        albumDataSource.get()
                            .cacheAlbums(it)
                            .toSingleDefault(Pair(result.first, result.second))
                    }
                    ?: Single.just(Pair(result.first, result.second))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { handleLoginSuccess(it.first) }
            .doOnError {
                // The error is logged and counted, but it still reaches the subscriber.
                crashlyticsInterface.get().recordException(it)
                analyticsManager.sendEvent("login_fail")
            }
    }

    fun signup(
        signupData: SignUpData,
        credentials: Credentials
    ): Completable {
        // A null security token is sent as an empty string.
        return authService
            .signup(
                signupData,
                signupData.securityToken.orEmpty(),
                "GOOGLE_RECAPTCHA"
            )
            .map { signupResponse ->
                createAccount(
                    signupResponse,
                    credentials,
                    signupData.email,
                    signupData.location
                )
            }
            .doOnSuccess {
                // These side effects run after the account is built but before it is saved, so
                // they happen even if the save below fails.
                fcmUtilsImpl.get().registerFcmToken()
                Sift.setUserId(it.userId)
                trackServerPlus(it)
                signupData.clearPersonalData()
            }
            .flatMapCompletable {
                // Steps run strictly in sequence: the account is saved, then the location, then
                // the age filter, and any failure skips the remaining steps.
                accountDataSource.get().saveAccount(it)
                    .andThen(createLocationUpdateAction(signupData.location))
                    .andThen(createAgeFilterCompletable(signupData.birthDate))
            }
    }

    /**
     * The arguments are positional, so their order must match PRAccount's constructor; everything
     * except the response fields, credentials, location and nickname is a fixed literal.
     */
    private fun createAccount(
        signupResponse: SignupResponse,
        credentials: Credentials,
        nickname: String?,
        location: UserLocation?
    ): PRAccount {
        return PRAccount(
            signupResponse.userId,
            signupResponse.username,
            "ROMEO",
            signupResponse.sessionId,
            false,
            Capabilities(),
            OnlineStatus.ONLINE,
            signupResponse.confirmedAccount,
            credentials,
            location,
            nickname,
            false,
            null
        )
    }

    private fun createLocationUpdateAction(userLocation: UserLocation?): Completable =
        Completable.fromAction { updateLocation(userLocation) }

    /**
     * A null location saves nothing.
     */
    private fun updateLocation(userLocation: UserLocation?) {
        userLocation?.let {
            userLocationDataSource.get().saveUserLocation(it)
        }
    }

    /**
     * These are the same post-authentication side effects signup runs in its doOnSuccess.
     */
    private fun handleLoginSuccess(account: PRAccount) {
        fcmUtilsImpl.get().registerFcmToken()
        Sift.setUserId(account.userId)
        trackServerPlus(account)
    }

    /**
     * Returns null when the profile is deactivated, after starting a logout it does not wait for;
     * otherwise it returns the refreshed account. Analytics and push registration happen in both
     * cases.
     */
    private fun handleReloginResult(result: Triple<PRAccount, ProfileDom?, SessionResponse>): PRAccount? {
        trackReLogin()
        trackServerPlus(result.first)
        fcmUtilsImpl.get().registerFcmToken()
        return if (hasValidProfile(result.second)) {
            // The logout runs on io and is observed on the main thread, and both completion and
            // error open the account entry screen.
            logoutManager.get().logout()
                .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ::onSyncError,
                    onComplete = ::onSyncComplete
                )
            null
        } else {
            result.first
        }
    }

    private fun onSyncError(error: Throwable) {
        // The error itself is ignored; navigation happens only if an activity is currently set.
        application.currentActivity?.let { Navigator2.openAccountEntry(it) }
    }

    private fun onSyncComplete() {
        application.currentActivity?.let { Navigator2.openAccountEntry(it) }
    }

    /**
     * Any exception thrown by validate becomes this Completable's error, which stops the
     * stored-account login before the network call.
     */
    private fun createCredentialsValidationAction(account: PRAccount): Completable =
        Completable.fromAction { validateCredentials(account) }

    private fun validateCredentials(account: PRAccount) {
        account.credentials.validate()
    }

    private fun createAccountValidationAction(account: PRAccount): Completable =
        Completable.fromAction { validateAccount(account) }

    private fun validateAccount(account: PRAccount) {
        account.validate()
    }

    /**
     * Saves the account, then the profile if one is present, and emits the same triple unchanged;
     * the saveProfile value is discarded, and a failure in either save fails the Single.
     */
    private fun refreshAccountData(account: Triple<PRAccount, ProfileDom?, SessionResponse>): Single<Triple<PRAccount, ProfileDom?, SessionResponse>> =
        accountDataSource.get().saveAccount(account.first)
            .toSingleDefault(account)
            .flatMap {
                account
                    .second
                    ?.let {
                        accountDataSource.get().saveProfile(it)
                            .ignoreElement()
                            .toSingleDefault(account)
                    }
                    ?: Single.just(account)
            }

    /**
     * Sends "true" or "false" under the "is_plus" label to the Firebase receiver only.
     */
    private fun trackServerPlus(account: PRAccount) {
        analyticsManager.sendEventWithLabel(
            application,
            listOf(AnalyticsReceiver.Firebase),
            "is_plus",
            account.isPlusUser.toString()
        )
    }

    private fun trackReLogin() {
        analyticsManager.sendEvent("login_auto_relogin")
    }

    fun loginWithCredentials(credentials: Credentials): Single<Pair<PRAccount, ProfileDom?>> {
        return login(credentials)
    }

    /**
     * Account validation runs before credential validation. Single.defer delays building the login
     * chain until both have completed, so a failed validation means no network request.
     */
    fun loginWithStoredAccount(account: PRAccount): Single<Pair<PRAccount, ProfileDom?>> {
        return Completable.concatArray(
            createAccountValidationAction(account),
            createCredentialsValidationAction(account)
        ).andThen(Single.defer {
            login(account.credentials)
        })
    }

    /**
     * Saves the profile location as a side effect on the calling scheduler, io in the login chain,
     * and passes the triple through unchanged.
     */
    private fun cacheUserLocation(loginResult: Triple<PRAccount, ProfileDom?, SessionResponse>) = run {
        loginResult.third.let { response ->
            response.profileLocation?.let {
                userLocationDataSource.get().saveUserLocation(it)
            }
            Single.just(loginResult)
        }
    }

    /**
     * Make sure travel settings are up to date
     */
    private fun cacheTravelSettings(loginResult: Triple<PRAccount, ProfileDom?, SessionResponse>) = run {

        // get travel location list and save it to preferences
        loginResult.third.let { sessionResponse ->
            sessionResponse.travelLocations?.let { travelLocations ->
                userPreferences.get().travelLocationList = travelLocations
            }
        }

        // Only the travel-settings conversion and save are guarded: a failure is logged and login
        // continues, while the travel location list above is already stored.
        try {
            loginResult.third.let { sessionResponse ->
                sessionResponse.travelSettingsWrapper?.toTravelSettingsDom()?.let { travelSettings ->
                    userPreferences.get().travelSettings = travelSettings
                    Logger.d(travelSettings.toString())
                }
            }
        } catch (e: Exception) {
            crashlyticsInterface.get().log("updateTravelLocationsCache: $e")
        }

        Single.just(loginResult)
    }

    /**
     * The lookup is synchronized, so concurrent callers wait for one another's blocking relogin.
     */
    override fun findAccount(sessionId: String?): PRAccount? = findAccountSynchronized(sessionId)

    // Logs in again when the stored account still holds the given session id.
    @Synchronized
    private fun findAccountSynchronized(sessionId: String?): PRAccount? = accountDataSource.get().currentAccount().value
        ?.let { account ->
            if (sessionId == account.sessionId) {
                val loadAccount = account

                try {
                    // blockingGet holds the calling thread until the relogin chain completes or
                    // fails.
                    val loginResult = authService
                        .loginWithProfile(loadAccount.credentials.toLoginRequest())
                        .subscribeOn(Schedulers.io())
                        .map { sessionResponse ->

                            sessionResponse.travelLocations?.let { travelLocations ->
                                userPreferences.get().travelLocationList = travelLocations
                            }

                            // Unlike in cacheTravelSettings, a conversion failure here is not
                            // caught locally; it aborts the relogin and lands in the catch below.
                            sessionResponse.travelSettingsWrapper?.let { travelSettingsWrapper ->
                                userPreferences.get().travelSettings = travelSettingsWrapper.toTravelSettingsDom()
                            }

                            Triple(
                                PRAccount(
                                    sessionResponse,
                                    loadAccount.credentials
                                ),
                                sessionResponse.profileResponse?.toDom(),
                                sessionResponse
                            )
                        }
                        .flatMap {
                            refreshAccountData(it)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet()

                    // This is null when the refreshed profile is deactivated.
                    return@let handleReloginResult(loginResult)
                } catch (e: Exception) {
                    analyticsManager.sendEvent("login_fail")

                    // The match is on the cause, where blockingGet places a checked exception it
                    // wraps. For invalid credentials or a banned profile, the stored session id is
                    // cleared, so a later call with the old id no longer matches and no relogin is
                    // attempted.
                    when (e.cause) {
                        is ApiException.InvalidCredentialsException, is ApiException.ProfileBannedException -> {
                            accountDataSource.get().currentAccount().value?.let {
                                it.sessionId = null

                                accountDataSource.get().updateAccount(it)
                            }
                        }
                    }

                    // Without a cause, a new InvalidCredentialsException is passed instead, always
                    // with the invalid-credentials message.
                    responseHandler.handleError(
                        e.cause ?: ApiException.InvalidCredentialsException(),
                        R.string.error_invalid_credentials
                    )
                }

                // Any failure returns null to the caller.
                return@let null
            } else {
                // A session id that differs from the stored one returns the stored account without
                // any network call; no stored account yields null.
                return@let account
            }
        }
}
