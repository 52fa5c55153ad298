/*
 * Backs an exit-interview screen where a user picks a leaving category and reasons, then pauses or
 * deletes their account and may send their answers to a Firestore collection. On creation it
 * starts a nearby-profile search and a membership-summary fetch, whose results later fill the
 * nearbyUsersCount, rejected and membership-date values that go into the Firestore record.
 * Category and reason picks live in garvaRiaReasons and the Compose state list reasonItems, which
 * buildGarvaRiaData reads when a record is sent. Delete and pause run as RxJava chains on the io
 * scheduler and report Loading, then Success or Error, through LiveData, with every subscription
 * added to one shared CompositeDisposable.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.account.db.AccountRepository
import app.account2.AccountRepositoryImpl
import app.core.ui.ApiResult
import app.crashlytics.CrashlyticsInterface
import app.garvaria.GarvaRiaTracker
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applySingleSchedulers
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.billing.data.membership.model.MembershipSummaryResponse
import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.core.data.model.search.SearchRequest
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.exit_interview.data.model.GarvaRiaReasons
import com.evberio.android.app.profile.data.model.ProfileDom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.evberio.android.app.billing.data.membership.MembershipService
import io.reactivex.rxjava3.core.Completable
import userSearch.ProfileSearchRepository

class GarvaRiaViewModel @Inject constructor(

    private val accountProvider: AccountProvider,
    private val accountRemoteRepository: AccountRepositoryImpl,
    private val userSearchRepository: ProfileSearchRepository,
    private val membershipRepository: MembershipService,
    private val compositeDisposable: CompositeDisposable,
    private val accountLocalDataSource: AccountRepository,
    private val fireStoreDb: FirebaseFirestore,
    private val remoteConfig: RemoteConfig,
    private val garvaRiaTracker: GarvaRiaTracker,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val accountDataSource: AccountDataSource
) : ViewModel() {

    var loading: Boolean = false

    /**
     * Read on each access rather than cached, so it follows whatever account the provider
     * currently holds.
     */
    private val currentAccount: PRAccount?
        get() =
            accountProvider.currentAccount

    val profile: ProfileDom?
        get() =
            currentAccount?.let { accountLocalDataSource.getProfile(it) }

    val isPlusMember: Boolean
        get() = accountProvider.isPlusUser
    /**
     * Stays null until the nearby search succeeds, and stays null if it fails.
     */
    private var nearbyUsersCount: Int? = null
    /**
     * Three states: null while the membership call is pending or after most failures, false after
     * a successful fetch, and true only after a ServiceUnavailableException.
     */
    private var rejected: Boolean? = null

    private val garvaRiaReasons = GarvaRiaReasons()

    val reasonItems = mutableStateListOf<ExitReasonSubCategoryViewData>()

    private val _deleteAccountResult = MutableLiveData<ApiResult<Unit>>()
    private val _pauseAccountResult = MutableLiveData<ApiResult<Unit>>()
    private val _membershipDate = MutableLiveData<String?>()
    private val _showLastReasonWarning = MutableLiveData(false)


    val deleteAccountResult: LiveData<ApiResult<Unit>> get() = _deleteAccountResult
    val pauseAccountResult: LiveData<ApiResult<Unit>> get() = _pauseAccountResult
    val membershipDate: LiveData<String?> get() = _membershipDate
    val showLastReasonWarning: LiveData<Boolean> get() = _showLastReasonWarning
    val isPauseFeatureEnabled: Boolean
        get() = remoteConfig.isShowGarvaRia()


    val category: String?
        get() = garvaRiaReasons.exitReasonCategoryKey

    /**
     * Both requests start on construction and finish asynchronously, so a record built before they
     * return carries "Null" for nearby and isRejected.
     */
    init {
        loadNearbyUsers()
        loadMembershipSummary()
    }

    fun setReason(reason: String) {
        garvaRiaReasons.otherReason = reason
    }

    /**
     * Missing values are written as the text "Null" instead of being left out. The created field
     * is a Firestore server timestamp, filled in by the server when the document is written.
     */
    private fun buildGarvaRiaData(action: GarvaRiaUserAction): Map<String, Any?> {
        val reasonKeys = reasonItems
            .filter { it.isChecked }
            .map { it.reasonKey }
            .toMutableList<Any?>()

        val profileLocation = profile?.location?.let {
            "${it.name}, ${it.country}"
        } ?: "Null"

        val age = getAccountAgeDays(profile?.dateCreated) ?: "Null"

        return mapOf(
            "accountAgeDays" to age,
            "action" to action.actionName,
            "age" to (profile?.personalInformation?.age ?: "Null"),
            "category" to (garvaRiaReasons.exitReasonCategoryKey ?: "Null"),
            "client" to "ANDROID",
            "comment" to garvaRiaReasons.otherReason,
            "interfaceLang" to getInterfaceLanguage(),
            "isRejected" to (rejected ?: "Null"),
            "location" to profileLocation,
            "reasons" to reasonKeys,
            "nearby" to (nearbyUsersCount ?: "Null"),
            "plus" to isPlusMember,
            "created" to FieldValue.serverTimestamp()
        )
    }

    /**
     * Only the first ten characters are parsed as a calendar date. For a creation date 30 days
     * ago, the difference is 2,592,000,000 ms, which converts to 30. A null or shorter string
     * throws inside the try, and the catch then returns null.
     */
    private fun getAccountAgeDays(dateOfCreation: String?): Int? {
        return try {
            val currentDate = Date()
            val accountCreationDate = SimpleDateFormat("yyyy-MM-dd")
                .parse(dateOfCreation?.substring(0, 10))
            TimeUnit.DAYS.convert(
                currentDate.time - accountCreationDate.time, TimeUnit.MILLISECONDS
            )
                .toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Maps the device language onto the six codes listed here. Any other code falls back to
     * English, so "ja" is reported as "en".
     */
    private fun getInterfaceLanguage(): String {
        val lang = Locale.getDefault().language
        return when (lang) {
            "en", "de", "fr", "es", "it", "pt" -> lang
            else -> "en"
        }
    }

    /**
     * Only the page's itemsTotal is used, not the profiles themselves.
     */
    private fun loadNearbyUsers() {
        val source = userSearchRepository.searchProfilesPage(
            SearchRequest(sortCriteria = "NEARBY_ASC")
        )
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())

        source.subscribeBy(
            onError = { onNearbyUsersError(it) },
            onSuccess = { onNearbyUsersLoaded(it) }
        ).addTo(compositeDisposable)
    }

    private fun onNearbyUsersLoaded(it: PagedResponse<*>) {
        nearbyUsersCount = it.itemsTotal
    }

    /**
     * Only PrException failures are recorded, and nearbyUsersCount keeps its null value either
     * way.
     */
    private fun onNearbyUsersError(throwable: Throwable) {
        (throwable as? ApiException.PrException)?.let {
            crashlyticsInterface.recordException(
                Throwable("get nearby users failed error= $throwable", throwable)
            )
        }
    }

    private fun loadMembershipSummary() {
        val source = membershipRepository.fetchMembershipSummary("current_or_last_membership.gifting_user")
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
        source.subscribeBy(
            onError = { onMembershipError(it) },
            onSuccess = { onMembershipLoaded(it) }
        ).addTo(compositeDisposable)
    }

    private fun onMembershipLoaded(it: MembershipSummaryResponse) {
        applyMembershipSummary(it)
    }

    /**
     * Takes the first ten characters of the end date and swaps hyphens for dots, so a value shaped
     * "YYYY-MM-DD..." is shown as "YYYY.MM.DD". When there is no last membership or end date,
     * membershipDate is left unset.
     */
    private fun applyMembershipSummary(dom: MembershipSummaryResponse) {
        rejected = false
        dom.lastMembership?.endDate?.let { date ->
            _membershipDate.value = date.substring(0, 10)
                .replace("-", ".")
        }
    }

    /**
     * Other error types leave rejected at null.
     */
    private fun onMembershipError(it: Throwable) {
        if (it is ApiException.ServiceUnavailableException) {
            rejected = true
        }
    }

    /**
     * An empty password is rejected locally with no network call. Results use postValue, so the
     * Error, Loading and final values reach observers on the main thread.
     */
    fun deleteAccount(password: String) {
        if (password.isEmpty()) {
            _deleteAccountResult.postValue(
                ApiResult.Error(
                    resId = R.string.account_delete_password_error,
                    errorType = "PASSWORD_EMPTY"
                )
            )
            return
        }

        _deleteAccountResult.postValue(ApiResult.Loading)

        val chain = accountRemoteRepository.deleteAccount(password)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())

        chain.subscribeBy(
            onError = { onDeleteAccountError(it) },
            onComplete = { onDeleteAccountSuccess() }
        ).addTo(compositeDisposable)
    }

    /**
     * First refreshes the account, then clears the local session only if the refresh succeeds. A
     * failure in either step goes to onPauseAccountError.
     */
    fun pauseAccount() {
        _pauseAccountResult.value = ApiResult.Loading

        val completable = accountRemoteRepository.refreshAccount()
            .flatMapCompletable {
                Completable.fromAction { accountDataSource.clearSession() }
            }
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())

        completable.subscribeBy(
            onError = { onPauseAccountError(it) },
            onComplete = { onPauseAccountSuccess() }
        ).addTo(compositeDisposable)
    }

    private fun onPauseAccountSuccess() {
        _pauseAccountResult.value = ApiResult.Success()
    }

    /**
     * All failures set an Error carrying the throwable's message, and only PrException failures
     * are also recorded in Crashlytics.
     */
    private fun onPauseAccountError(throwable: Throwable) {
        (throwable as? ApiException.PrException)?.let {
            crashlyticsInterface.recordException(
                Throwable("pause account failed error= $throwable", throwable)
            )
        }
        _pauseAccountResult.value = ApiResult.Error(
            message = throwable.message
        )
    }

    private fun onDeleteAccountSuccess() {
        currentAccount?.let { accountLocalDataSource.updateAccount(it) }
        _deleteAccountResult.postValue(ApiResult.Success())
    }

    /**
     * Only the two credential-related PrException codes map to the invalid-password message, and
     * only those are recorded. Every other failure, including non-API errors, gets the generic
     * delete-error message.
     */
    private fun onDeleteAccountError(throwable: Throwable) =
        if (throwable is ApiException.PrException &&
            (throwable.errorCode == "AUTH_INVALID_CREDENTIALS" ||
                    throwable.errorCode == "ARGUMENT_INVALID")
        ) {
            crashlyticsInterface.recordException(
                Throwable(
                    "Delete account failed error= $throwable",
                    throwable
                )
            )
            _deleteAccountResult.postValue(
                ApiResult.Error(
                    resId = R.string.account_delete_password_invalid,
                    errorType = "PASSWORD_INVALID"
                )
            )
        } else {
            _deleteAccountResult.postValue(
                ApiResult.Error(
                    resId = R.string.account_delete_error,
                    errorType = "PASSWORD_ERROR"
                )
            )
        }

    /**
     * A null or unknown category key falls through to the app-experience list. The Boolean comes
     * from addAll, and selectCategory ignores it.
     */
    private fun addReasonsForCategory(): Boolean =
        when (garvaRiaReasons.exitReasonCategoryKey) {
            "iCantFindWhatImLookingFor" -> reasonItems.addAll(GarvaRiaReasonLists.getDiscoveryReasons())
            "iNeedABreak" -> reasonItems.addAll(GarvaRiaReasonLists.getAccountUseReasons())
            "somethingIsBroken" -> reasonItems.addAll(GarvaRiaReasonLists.getTechnicalReasons())
            else -> reasonItems.addAll(GarvaRiaReasonLists.getAppExperienceReasons())
        }


    /**
     * Items are replaced through copy rather than changed in place, so the snapshot list sees a
     * set and recomposes. Checking an item that leaves exactly one checked shows the warning.
     * Unchecking the last checked item hides it, and other changes leave it as it is. An index
     * outside the list throws.
     */
    fun setReasonSelected(index: Int, isSelected: Boolean) {
        reasonItems[index] = reasonItems[index].copy(isChecked = isSelected)

        if (isSelected && reasonItems.count { it.isChecked } == 1) {
            _showLastReasonWarning.value = true
            return
        }

        if (!isSelected && !reasonItems.any { it.isChecked }) {
            _showLastReasonWarning.value = false
        }
    }


    /**
     * Gated by the same remote flag as isPauseFeatureEnabled, so with the flag off nothing is
     * sent.
     */
    fun submitGarvaRia(action: GarvaRiaUserAction) {
        if (remoteConfig.isShowGarvaRia()) {
            sendGarvaRiaToFirestore(action)
        }
    }

    /**
     * The write is not waited on and success is not observed. Only failures are reported, through
     * onFirestoreError.
     */
    private fun sendGarvaRiaToFirestore(action: GarvaRiaUserAction) {
        val garvaRiaData = buildGarvaRiaData(action)

        fireStoreDb
            .collection("garvaRia")
            .add(garvaRiaData)
            .addOnFailureListener { onFirestoreError(it) }
    }

    private fun onFirestoreError(throwable: Exception) {
        crashlyticsInterface.recordException(
            Throwable(
                "pause account failed." +
                        " data couldn't be sent to firestore. error= $throwable", throwable
            )
        )
    }

    /**
     * Clearing first keeps lists from earlier categories from piling up when the user switches
     * category. It also drops all earlier checks, and the last-reason warning value is not reset
     * here.
     */
    fun selectCategory(categoryKey: String) {
        garvaRiaReasons.exitReasonCategoryKey = categoryKey
        reasonItems.clear()
        addReasonsForCategory()
    }

    /**
     * Disposing the injected CompositeDisposable cancels any pending search, membership, delete or
     * pause chain, so none of their callbacks runs after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun trackInterviewShown() {
        // GarvaRiaTracker has no "interview shown" event.
    }

    /**
     * Each tracking method below forwards to a single GarvaRiaTracker call with no arguments.
     */
    fun trackInterviewDismissed() {
        garvaRiaTracker.trackAccountDeleted()
    }

    fun trackReasonSelectionStarted() {
        garvaRiaTracker.trackAccountPaused()
    }

    fun trackReasonSelectionCompleted() {
        garvaRiaTracker.trackDeleteAccountCancelTapped()
    }

    fun trackSubmitStarted() {
        garvaRiaTracker.trackDeleteAccountChoiceTapped()

    }

    fun trackSubmitCompleted() {
        garvaRiaTracker.trackDeleteAccountSkipTapped()
    }

    fun trackPauseStarted() {
        garvaRiaTracker.trackPauseAccountCancelTapped()

    }

    fun trackPauseCompleted() {
        garvaRiaTracker.trackPauseAccountChoiceTapped()
    }

}
