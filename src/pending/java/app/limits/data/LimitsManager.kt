package app.limits.data

import com.evberio.android.app.core.data.limits.PRLimit
import com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity
import com.evberio.android.app.core.data.limits.local.model.toPRLimit
import com.evberio.android.app.core.data.limits.remote.LimitsService
import com.evberio.android.app.core.data.limits.remote.model.LimitsResponse
import com.evberio.android.app.core.data.limits.remote.model.toPRLimitsEntity
import app.database.DatabaseHolder
import e7.a_2
import g7.f_2
import javax.inject.Inject

class LimitsManager @Inject constructor(
        private val limitsService: LimitsService,
        private val roomDbHolder: DatabaseHolder
) : AlbumViewModel {

    override var pendingCount: Int = 0

    /**
     * Stays 10000 until refreshLimits finds a "pics" entry.
     */
    override var limit: Int = 10000

    /**
     * Not bounded by limit; decrement can take it below zero.
     */
    override fun increment() {
        ++pendingCount
    }

    override fun observeAlbumSharingLimit() = roomDbHolder
            .limitsDataSource()
            .getLimit(KEY_ALBUM_SHARING)
            .t(AlbumLimitMapper)

    override fun decrement() {
        --pendingCount
    }

    override fun refreshLimits(): a_2 {
        return limitsService.getLimits()
                .o {
                    // The "pics" values are applied in memory before all entries are saved.
                    it?.also(::applyPicsLimits)
                    roomDbHolder.limitsDataSource().saveLimits(it.map(LimitsResponse::toPRLimitsEntity))
                }
    }

    private fun applyPicsLimits(limits: List<LimitsResponse>?) {
        limits?.let {
            for (index in limits.indices) {
                // Only the first entry named "pics" is used.
                if ("pics" == limits[index].name) {
                    limit = limits[index].limit
                    pendingCount = limits[index].currentlyUsed
                    break
                }
            }
        }
    }

    object AlbumLimitMapper : f_2<PRLimitsEntity, PRLimit> {
        override fun apply(limitEntity: PRLimitsEntity) = limitEntity.toPRLimit()
    }

    companion object {

        private const val KEY_ALBUM_SHARING = "album_sharing"
    }

}
