/*
 * Tracks the album picture quota in memory and caches every server limit in the Room limits store.
 * refreshLimits fetches the list from LimitsService, copies the "pics" entry's limit and used
 * count into limit and pendingCount, then saves all entries. Between refreshes, increment and
 * decrement adjust pendingCount locally. The album sharing limit is read back from the Room store,
 * not from these fields.
 */
package app.limits.data

import com.evberio.android.app.core.data.limits.PRLimit
import com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity
import com.evberio.android.app.core.data.limits.local.model.toPRLimit
import com.evberio.android.app.core.data.limits.remote.LimitsService
import com.evberio.android.app.core.data.limits.remote.model.LimitsResponse
import com.evberio.android.app.core.data.limits.remote.model.toPRLimitsEntity
import app.database.DatabaseHolder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

class LimitsManager @Inject constructor(
        private val limitsService: LimitsService,
        private val roomDbHolder: DatabaseHolder
) : AlbumViewModel {

    /**
     * Starts at 0 and is overwritten by currently_used on each refresh whose response holds a pics
     * entry.
     */
    override var pendingCount: Int = 0

    /**
     * The default of 10000 holds until a refresh finds a pics entry.
     */
    override var limit: Int = 10000

    override fun increment() {
        ++pendingCount
    }

    /**
     * Looks up the cached entity under KEY_ALBUM_SHARING and converts it with AlbumLimitMapper.
     */
    override fun observeAlbumSharingLimit(): Single<PRLimit> = roomDbHolder
            .limitsDataSource()
            .getLimit(KEY_ALBUM_SHARING)
            .map(AlbumLimitMapper)

    override fun decrement() {
        --pendingCount
    }

    override fun refreshLimits(): Completable {
        return limitsService.getLimits()
                .flatMapCompletable {
                    // The fields are set before the save Completable is built, so they change even
                    // if saving later fails.
                    it?.also(::applyPicsLimits)
                    roomDbHolder.limitsDataSource().saveLimits(it.map(LimitsResponse::toPRLimitsEntity))
                }
    }

    /**
     * Only the first entry named pics is applied; with none, both fields keep their values, e.g.
     * limit stays 10000 on a fresh instance.
     */
    private fun applyPicsLimits(limits: List<LimitsResponse>?) {
        limits?.let {
            for (index in limits.indices) {
                if ("pics" == limits[index].name) {
                    limit = limits[index].limit
                    pendingCount = limits[index].currently_used
                    break
                }
            }
        }
    }

    object AlbumLimitMapper : Function<PRLimitsEntity, PRLimit> {
        override fun apply(limitEntity: PRLimitsEntity) = limitEntity.toPRLimit()
    }

    companion object {

        private const val KEY_ALBUM_SHARING = "album_sharing"
    }

}
