/*
 * Classifies how far a profile counts as verified, from its first- and second-degree known-by
 * counts and two thresholds fetched in the background, and publishes the result as LiveData.
 * setProfile stores the profile and starts a fetch. The fetch callback classifies that stored
 * profile and posts a VerificationInfoDom, which verificationState maps to an unverified flag.
 */
package com.evberio.android.app.profile.authenticity.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.account.AccountDataSource
import app.crashlytics.CrashlyticsInterface

import com.evberio.android.app.profile.authenticity.data.AuthenticitySource
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.VerificationInfoDom
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class AuthenticityViewModel @Inject constructor(
    private val authenticityDataSource: AuthenticitySource,
    private val accountDataSource: AccountDataSource,
    private val compositeDisposable: CompositeDisposable,
    private val crashlytics: CrashlyticsInterface
) : ViewModel() {

    private val _verificationInfo = MutableLiveData<VerificationInfoDom>()
    val verificationInfo: LiveData<VerificationInfoDom>
        get() = _verificationInfo

    /**
     * True for UserUnverified or UserNotVerified; a null info makes both safe-call comparisons
     * fail, giving false.
     */
    val verificationState = _verificationInfo.map {
        isUnverified(it)
    }

    private fun isUnverified(it: VerificationInfoDom?) = it?.verificationState == UserVerificationState.UserUnverified ||
            it?.verificationState == UserVerificationState.UserNotVerified

    private var profile: ProfileDom? = accountDataSource.getProfile().value

    /**
     * A null argument keeps the stored profile, but the thresholds are still fetched again for it.
     */
    fun setProfile(profile: ProfileDom? = accountDataSource.getProfile().value) {
        if (profile != null) {
            this.profile = profile
        }

        loadThresholds()
    }

    private fun updateVerificationInfo(thresholds: Pair<Int?, Int?>) {

        this.profile?.let {
            // Nothing to do while the shown info already belongs to this profile
            if (_verificationInfo.value?.userId == it.id
                && _verificationInfo.value?.knownBy == it.knownBy)
                return

            // A missing threshold becomes -1, so any count of zero or more meets it.
            val first = (thresholds.first ?: -1)
            val second = (thresholds.second ?: -1)

            // Branches are tried in order. With thresholds 3 and 8, counts 5 and 10 give
            // UserVerified, 2 and 10 give UserNotVerified, and 0 and 10 give UserUnverified.
            // UserFullyVerified needs at least 30 first-degree plus the second threshold.
            val info = when {
                (it.knownBy.firstDegree >= 30
                        && it.knownBy.secondDegree >= second) -> VerificationInfoDom(it.id, UserVerificationState.UserFullyVerified, first, second, it.knownBy)

                (it.knownBy.firstDegree >= first
                        && it.knownBy.secondDegree >= second) -> VerificationInfoDom(it.id, UserVerificationState.UserVerified, first, second, it.knownBy)

                (it.knownBy.firstDegree > 0) -> VerificationInfoDom(it.id, UserVerificationState.UserNotVerified, first, second, it.knownBy)

                else -> VerificationInfoDom(it.id, UserVerificationState.UserUnverified, first, second, it.knownBy)
            }
            // postValue is used because the callback runs on the io scheduler, not the main
            // thread.
            _verificationInfo.postValue(info)
        }
    }

    private fun loadThresholds() {
        authenticityDataSource.fetchThresholds()
            .subscribeOn(Schedulers.io())
            .subscribe({
                updateVerificationInfo(it)
            }, {
                // On failure nothing is posted, so observers keep the previous info.
                crashlytics.log("Thresholds could not be retrieved. ${it.stackTraceToString()}")
            }).addTo(compositeDisposable)
    }
}
