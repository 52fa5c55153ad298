/*
 * Assigns the account profile a verification tier from a pair of thresholds and exposes it as
 * LiveData. The profile is read at construction and can be replaced by updateProfile, which
 * fetches thresholds on the io scheduler. The success callback classifies the held profile and
 * posts the result, which isUserUnverified follows. Subscriptions go into the injected
 * CompositeDisposable.
 */
package com.evberio.android.app.profile.model

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.datasources.account.AccountDataSource
import com.evberio.android.app.profile.model.data.UserVerificationState
import com.evberio.android.app.profile.model.data.UserVerificationState.UserFullyVerified
import com.evberio.android.app.profile.model.data.UserVerificationState.UserNotVerified
import com.evberio.android.app.profile.model.data.UserVerificationState.UserUnverified
import com.evberio.android.app.profile.model.data.UserVerificationState.UserVerified
import com.evberio.android.app.profile.model.data.VerificationInfoDom
import com.evberio.android.app.utils.CrashReporter

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

class AuthenticityViewModel @Inject constructor(
    private val authenticityDataSource: AuthenticityDataSource,
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashReporter
) : ViewModel() {

    private val mutableVerificationInfo = MutableLiveData<VerificationInfoDom>()
    val verificationInfo: LiveData<VerificationInfoDom>
        get() = mutableVerificationInfo

    /**
     * True only for the two lower tiers, and false when the value is null.
     */
    val isUserUnverified = mutableVerificationInfo.map {
        it?.verificationState == UserVerificationState.UserUnverified ||
            it?.verificationState == UserVerificationState.UserNotVerified
    }

    /**
     * This is a snapshot taken once; it changes only when updateProfile receives a non-null
     * profile.
     */
    private var profile: ProfileDom? = accountDataSource.getAccountProfile().value

    /**
     * This runs on the io thread from loadThresholds, which is why the result is delivered with
     * postValue rather than setValue.
     */
    private fun applyThresholds(thresholds: Pair<Int, Int>) {
        profile?.let { profile ->

            // Nothing to update when the current info already matches this profile
            mutableVerificationInfo.value?.let {
                // When only the thresholds change and the profile id and known-by information stay
                // the same, nothing new is posted.
                if (it.profileId == profile.id && it.knownByInformation == profile.knownByInformation) {
                    return
                }
            }

            // Elements of the androidx Pair may be null, so a missing threshold becomes -1, which
            // any non-negative count meets.
            val bronze = thresholds.first ?: -1
            val gold = thresholds.second ?: -1
            // The cases are checked top to bottom. With bronze 10 and gold 5: known-by 35 and
            // verified 6 gives UserFullyVerified, known-by 12 and verified 6 gives UserVerified,
            // known-by 12 and verified 3 gives UserNotVerified, and known-by 0 gives
            // UserUnverified.
            val newVerificationInfo: VerificationInfoDom = when {
                profile.knownByInformation.knownByCount >= 30 && profile.knownByInformation.verifiedCount >= gold ->
                    VerificationInfoDom(profile.id, UserFullyVerified, bronze, gold, profile.knownByInformation)
                profile.knownByInformation.knownByCount >= bronze && profile.knownByInformation.verifiedCount >= gold ->
                    VerificationInfoDom(profile.id, UserVerified, bronze, gold, profile.knownByInformation)
                profile.knownByInformation.knownByCount > 0 ->
                    VerificationInfoDom(profile.id, UserNotVerified, bronze, gold, profile.knownByInformation)
                else ->
                    VerificationInfoDom(profile.id, UserUnverified, bronze, gold, profile.knownByInformation)
            }

            mutableVerificationInfo.postValue(newVerificationInfo)
        }
    }

    private fun loadThresholds() {
        authenticityDataSource.getThresholds()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { thresholds ->
                    applyThresholds(thresholds)
                },
                { error ->
                    crashlytics.log("Thresholds could not be retrieved. ${error.stackTraceToString()}")
                }
            ).addTo(compositeDisposable)
    }

    /**
     * The default is read again on each call, and a null profile keeps the previous one but still
     * fetches thresholds.
     */
    fun updateProfile(profile: ProfileDom? = accountDataSource.getAccountProfile().value) {
        profile?.let {
            this.profile = it
        }
        loadThresholds()
    }

}
