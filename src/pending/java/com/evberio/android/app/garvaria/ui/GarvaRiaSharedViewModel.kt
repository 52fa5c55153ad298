/*
 * Holds the state for a multi-step account exit flow. A chosen category fills a list of reason
 * items, selecting items changes whether submit is enabled, and a free-text comment is kept
 * alongside. On construction it requests a nearby user count and a membership summary, whose
 * results feed both the shown membership end date and the analytics record. trackAction writes
 * that record to Firestore only when a remote config flag is on, while deleteAccount and
 * pauseAccount run remote calls and report Resource states. All Rx subscriptions share one
 * CompositeDisposable that is disposed in onCleared.
 */
package com.evberio.android.app.garvaria.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.evberio.android.app.R
import com.evberio.android.app.billing.model.MembershipSummaryDom
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.dataremote.account.repositories.AccountRemoteRepository
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.partnerselection.model.SearchRequest
import com.evberio.android.app.utils.CrashReporter
import localdata.AccountLocalDataSource
import membership.MembershipRepository
import feedback.FeedbackHolder
import scheduling.SchedulerProvider
import session.AccountProvider
import search.UserSearchRepository
import tracking.ExitInterviewTracker
import rxutil.applyCompletableSchedulers
import rxutil.applySingleSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Shared ViewModel for the exit interview flow.
 */
class GarvaRiaSharedViewModel @Inject constructor(
    private val accountProvider: AccountProvider,
    private val accountRemoteRepository: AccountRemoteRepository,
    private val userSearchRepository: UserSearchRepository,
    private val membershipRepository: MembershipRepository,
    private val compositeDisposable: CompositeDisposable,
    private val accountLocalDataSource: AccountLocalDataSource,
    private val fireStoreDb: FirebaseFirestore,
    private val remoteConfig: RemoteConfig,
    private val garvaRiaTracker: ExitInterviewTracker,
    private val crashlyticsInterface: CrashReporter,
    private val accountDataSource: AccountDataSource,
) : ViewModel() {

    /**
     * Starts false and is changed only in setItemSelected; selectCategory clears the list without
     * touching it.
     */
    private val _isSubmitEnabled = MutableLiveData(false)
    val isSubmitEnabled: LiveData<Boolean> get() = _isSubmitEnabled

    // Feedback

    private val feedback = FeedbackHolder()

    // Selected reasons

    val selectedItems: SnapshotStateList<ReasonItem> = mutableStateListOf()

    // Async action states

    private val _deleteAccountState = MutableLiveData<Resource<Unit>>()
    val deleteAccountState: LiveData<Resource<Unit>> get() = _deleteAccountState

    private val _pauseAccountState = MutableLiveData<Resource<Unit>>()
    val pauseAccountState: LiveData<Resource<Unit>> get() = _pauseAccountState

    private val _plusEndDateText = MutableLiveData<String>()
    val plusEndDateText: LiveData<String> get() = _plusEndDateText

    // Tracking data

    private var nearbyCount: Int? = null
    /**
     * Takes three states: null while the membership request is pending or after any other error,
     * true after a ServiceUnavailableException, and false after a successful summary. Null is sent
     * as the string "Null".
     */
    private var isRejected: Boolean? = null

    var isFlagged: Boolean = false

    /**
     * Both requests start as soon as the ViewModel is built, so nearbyCount and isRejected can
     * still be null if trackAction runs before the responses arrive.
     */
    init {
        fetchNearbyUsers()
        fetchPlusEndDate()
    }

    // Computed accessors

    private val account: PRAccount? get() = accountProvider.currentAccount()

    val profile: ProfileDom? get() = accountProvider.currentProfile()

    /**
     * Reads the remote config flag rather than the account's own status, which isPlus gives.
     * trackAction uses this flag to gate Firestore writes.
     */
    val isPlusMember: Boolean get() = remoteConfig.isGarvaRiaEnabled()

    val isPlus: Boolean get() = accountProvider.hasPlus()

    val category: String? get() = feedback.category

    /**
     * Any other language falls back to English, so a default locale of "ja" yields "en".
     */
    private val interfaceLanguage: String
        get() = when (Locale.getDefault().language) {
            "en", "de", "fr", "it", "es", "pt" -> Locale.getDefault().language
            else -> "en"
        }

    // Firestore data building

    private fun buildEventData(action: GarvaRiaUserAction): Map<String, Any?> {
        // Only items whose isSelected is true count, and only their titles are sent.
        val exitReasonItems = buildList {
            addAll(selectedItems.filter { it.isSelected }.map { it.title })
        }

        val location = profile?.location
        // Missing values become the literal string "Null" rather than being left out, so every key
        // appears in each record.
        val locationStr = if (location != null) "${location.city}, ${location.country}" else "Null"
        val accountAgeDays = computeAccountAgeDays(profile?.creationDate) ?: "Null"
        val personalInformation = profile?.personalInformation
        val age = if (personalInformation != null) personalInformation.age else "Null"
        val category = this.category ?: "Null"

        // The created field uses FieldValue.serverTimestamp(), so Firestore fills in the time on
        // the server instead of using the device clock.
        return mapOf(
            "accountAgeDays" to accountAgeDays,
            "action" to action.actionName,
            "age" to age,
            "category" to category,
            "client" to "ANDROID",
            "comment" to feedback.comment,
            "interfaceLang" to interfaceLanguage,
            "isRejected" to (isRejected ?: "Null"),
            "location" to locationStr,
            "reasons" to exitReasonItems,
            "nearby" to (nearbyCount ?: "Null"),
            "plus" to isPlus,
            "created" to FieldValue.serverTimestamp()
        )
    }

    // API calls

    private fun fetchPlusEndDate() {
        // Results arrive on the main thread. Errors other than ServiceUnavailableException are
        // ignored and leave isRejected null.
        membershipRepository.getMembershipSummary()
            .applySingleSchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is ApiException.ServiceUnavailableException) {
                        isRejected = true
                    }
                },
                onSuccess = { applyMembershipSummary(it) }
            )
            .addTo(compositeDisposable)
    }

    private fun computeAccountAgeDays(createdAt: String?): Int? {
        return try {
            // Only the first ten characters, the yyyy-MM-dd part, are parsed. A null input, or one
            // shorter than ten characters, throws and lands in the catch, which returns null. No
            // time zone is given, so the date is read as midnight in the device's default zone.
            val createdAtDate = SimpleDateFormat("yyyy-MM-dd").parse(
                createdAt?.substring(0, 10)
            )
            val today = Date()
            // TimeUnit.convert truncates, so a gap of 36 hours gives 1 day and a gap under 24
            // hours gives 0.
            TimeUnit.DAYS.convert(today.time - createdAtDate.time, TimeUnit.MILLISECONDS).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun fetchNearbyUsers() {
        // Only the response's total is kept, as nearbyCount. A failure leaves it null, and only
        // PrException failures are logged.
        userSearchRepository.search(
            SearchRequest(
                criteriaContext = "NEARBY_ASC"
            )
        ).applySingleSchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    when (throwable) {
                        is ApiException.PrException -> {
                            crashlyticsInterface.logException(
                                Throwable("get nearby users failed error= $throwable", throwable)
                            )
                        }
                    }
                },
                onSuccess = { nearbyUserResponse ->
                    nearbyCount = nearbyUserResponse.total
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Items are appended, not replaced, so a caller must clear selectedItems first, as
     * selectCategory does. An unknown or null category falls through to the other reasons list.
     */
    private fun loadReasonsForCategory(): Boolean {
        return when (category) {
            "iNeedABreak" -> selectedItems.addAll(ExitReasonCategories.needABreakReasons)
            "iCantFindWhatImLookingFor" -> selectedItems.addAll(ExitReasonCategories.cantFindWhatImLookingForReasons)
            "somethingIsBroken" -> selectedItems.addAll(ExitReasonCategories.somethingIsBrokenReasons)
            else -> selectedItems.addAll(ExitReasonCategories.otherReasons)
        }
    }

    // Mapping helpers

    private fun applyMembershipSummary(summary: MembershipSummaryDom) {
        // Reaching success means the service answered, so isRejected becomes false even when the
        // summary has no end date.
        isRejected = false

        // Plus end date
        val endDate = summary.endDate
        if (endDate != null) {
            // Keeps only the date part and swaps dashes for dots, so a value shaped like
            // yyyy-MM-ddThh:mm becomes yyyy.MM.dd.
            _plusEndDateText.m(endDate.substring(0, 10).replace("-", "."))
        }
    }

    private fun sendGarvaRiaData(action: GarvaRiaUserAction) {
        val data = buildEventData(action)
        // The write is not awaited. Success is not observed, and only a failure is reported to the
        // crash reporter.
        fireStoreDb.collection("garvaRia")
            .add(data)
            .addOnFailureListener { e ->
                crashlyticsInterface.logException(
                    Throwable("pause account failed. data couldn't be sent to firestore. error= $e", e)
                )
            }
    }

    // Actions

    fun deleteAccount(password: String) {
        // An empty password ends here with a local error and makes no network call.
        if (password.isEmpty()) {
            _deleteAccountState.p(
                Resource.Error(localErrorResId = R.string.error_password_invalid, errorCode = "PASSWORD_EMPTY")
            )
        } else {
            // The request starts from Idle, and its outcome is reported as Error or Success in the
            // callbacks below.
            _deleteAccountState.p(Resource.Idle)

            // On completion, the locally stored account is removed, if there is one, before
            // Success is reported.
            accountRemoteRepository.deleteAccount(password)
                .applyCompletableSchedulers(Schedulers.io(), SchedulerProvider.mainThread())
                .subscribeBy(
                    onError = { throwable ->
                        when (throwable) {
                            is ApiException.PrException -> when (throwable.errorCode) {
                                "ARGUMENT_INVALID" -> {
                                    // Only a PrException with ARGUMENT_INVALID is treated as a
                                    // wrong password and logged. Every other failure maps to the
                                    // generic delete error with code PASSWORD_ERROR.
                                    crashlyticsInterface.logException(
                                        Throwable("Delete account failed error= $throwable", throwable)
                                    )
                                    _deleteAccountState.p(
                                        Resource.Error(
                                            localErrorResId = R.string.error_password_wrong,
                                            errorCode = "PASSWORD_INVALID"
                                        )
                                    )
                                }
                                else -> _deleteAccountState.p(
                                    Resource.Error(
                                        localErrorResId = R.string.error_delete_account,
                                        errorCode = "PASSWORD_ERROR"
                                    )
                                )
                            }
                            else -> _deleteAccountState.p(
                                Resource.Error(
                                    localErrorResId = R.string.error_delete_account,
                                    errorCode = "PASSWORD_ERROR"
                                )
                            )
                        }
                    },
                    onComplete = {
                        account?.let { accountLocalDataSource.removeAccount(it) }
                        _deleteAccountState.p(Resource.Success())
                    }
                )
                .addTo(compositeDisposable)
        }
    }

    fun pauseAccount() {
        _pauseAccountState.m(Resource.Idle)
        // The pause result is flat-mapped into clearing the local session, so Success comes only
        // after both steps finish. A failure in either step goes to onError.
        accountRemoteRepository.pauseAccount()
            .flatMapCompletable {
                accountDataSource.clearSession()
            }
            .applyCompletableSchedulers(Schedulers.io(), SchedulerProvider.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    if (throwable is ApiException.PrException) {
                        // Every failure yields an Error carrying the throwable's message, but only
                        // a PrException is sent to the crash reporter.
                        crashlyticsInterface.logException(
                            Throwable("pause account failed error= $throwable", throwable)
                        )
                    }
                    _pauseAccountState.m(
                        Resource.Error(message = throwable.message)
                    )
                },
                onComplete = {
                    _pauseAccountState.m(Resource.Success())
                }
            )
            .addTo(compositeDisposable)
    }

    // State setters

    fun setReason(reason: String) {
        feedback.comment = reason
    }

    fun selectCategory(categoryKey: String) {
        // Changing the category discards earlier selections and reloads the list for the new key.
        feedback.category = categoryKey
        selectedItems.clear()
        loadReasonsForCategory()
    }

    fun trackAction(action: GarvaRiaUserAction) {
        // When the flag is off, nothing is sent for any action.
        if (isPlusMember) {
            sendGarvaRiaData(action)
        }
    }

    // Tracking

    fun trackStep1() = garvaRiaTracker.trackStep1()
    fun trackStep2() = garvaRiaTracker.trackStep2()
    fun trackStep3() = garvaRiaTracker.trackStep3()
    fun trackStep4() = garvaRiaTracker.trackStep4()
    fun trackStep5() = garvaRiaTracker.trackStep5()
    fun trackStep6() = garvaRiaTracker.trackStep6()
    fun trackStep7() = garvaRiaTracker.trackStep7()
    fun trackStep8() = garvaRiaTracker.trackStep8()

    // Lifecycle

    override fun onCleared() {
        super.onCleared()
        // Disposing the shared CompositeDisposable cancels any pending requests. In RxJava,
        // anything added to it afterward is disposed at once.
        compositeDisposable.dispose()
    }

    fun setItemSelected(itemId: Int, selected: Boolean) {
        // itemId is used as a list index, so it must fall within selectedItems. Replacing the
        // element with a copy is a list change that the snapshot list records.
        selectedItems[itemId] = selectedItems[itemId].copy(isSelected = selected)

        // For example, selecting the first item makes the count 1 and enables submit, and
        // selecting a second item leaves it unchanged. Unselecting disables submit only when no
        // item remains selected, so going from two selected items to one keeps it enabled.
        if (selected && selectedItems.filter { it.isSelected }.size == 1) {
            _isSubmitEnabled.m(true)
        } else {
            if (!selected) {
                if (selectedItems.none { it.isSelected }) {
                    _isSubmitEnabled.m(false)
                }
            }
        }
    }
}
