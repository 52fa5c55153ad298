package app.vellarel

import android.net.Uri
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

/**
 * Written from its implementer (app/profile/stats/ProfileStatsRepositoryImpl) and its callers (the
 * stats interview presenters): the interview's profile, its slides and the stat answers waiting to
 * be sent.
 */
interface InterviewDataSource {
    val profile: ProfileDom
    val statCollection: VellaRelSlides
    fun fetchProfile(): Single<ProfileDom>
    fun loadStats(): Single<Boolean>
    fun applySelectedStat()
    fun updateProfile(profile: ProfileDom)
    fun getStatAt(position: Int): VellaRelSlide
    fun hasStatAt(position: Int): Boolean
    fun hasPreviousStat(position: Int): Boolean
    fun getPictureUri(): Uri?
    fun clear()
    fun saveStats(): Maybe<UpdateProfileRequest>
    fun isStatPending(stat: ProfileStat): Boolean
    fun saveProfile(updateProfileRequest: UpdateProfileRequest): Completable
    fun clearPendingStats()
    fun submitStatResult(result: ProfileStat): Single<Boolean>
}
