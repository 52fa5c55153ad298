/*
 * Keeps a local footprint table in step with the remote service and serves reads from that table.
 * A full sync merges the complete and frequently used remote lists through FootprintListBuilder
 * and replaces every row, while the lighter sync reapplies remote frequently-used data to stored
 * rows through FootprintFlagMapper. Single lookups first run a staleness check against a timestamp
 * held in UserPreferences.
 */
package com.evberio.android.app.dataremote.footprints

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.evberio.android.app.content.UserPreferences
import com.evberio.android.app.datalocal.footprints.FootprintEntity
import com.evberio.android.app.footprints.Footprint
import com.evberio.android.app.network.api.services.FootprintsService
import repositories.FootprintRepositoryContract
import database.DatabaseHolder
import r6.a_2
import r6.n_2
import r6.y_2
import mappers.FootprintMapper
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FootprintRepository @Inject constructor(
        private val footprintsService: FootprintsService,
        private val dbHolder: DatabaseHolder,
        private val userPreferences: UserPreferences) : FootprintRepositoryContract {

    /**
     * Built once per instance and mapped row by row with FootprintMapper, so every getFootprints
     * caller shares one LiveData.
     */
    private val footprints: LiveData<List<Footprint>> = Transformations.map(dbHolder.footprintDao().observeFootprints()) { it.map { e -> FootprintMapper.toFootprint(e) } }

    override fun getFootprints(): LiveData<List<Footprint>> = footprints

    /**
     * deleteAll is chained with insertAll, so rows missing from the new merged list are dropped;
     * this method itself never writes the sync timestamp.
     */
    override fun syncFootprints(): a_2 = y_2.G(
            footprintsService.getFootprints(),
            footprintsService.getFrequentlyUsedFootprints(),
            FootprintListBuilder).o {
        dbHolder.footprintDao().deleteAll().c(dbHolder.footprintDao().insertAll(it))
    }

    /**
     * Only updates rows already stored, so footprints new on the server are not inserted here.
     */
    override fun syncFrequentlyUsedFootprints(): a_2 = y_2.G(
            footprintsService.getFrequentlyUsedFootprints(),
            dbHolder.footprintDao().getFootprints(),
            FootprintFlagMapper).o {
                a_2.p {
                    it.forEach { e -> dbHolder.footprintDao().update(e) }
                }
            }

    override fun setFootprint(footprintId: String, userId: String): a_2 = footprintsService.setFootprint(userId, FootprintRequest(footprintId))

    override fun getFootprint(footprintId: String): n_2<FootprintEntity> =
            refreshIfStale().d(dbHolder.footprintDao().getFootprint(footprintId))

    private fun refreshIfStale(): a_2 {
        // With the -1 default the threshold is 7,199,999 ms after the epoch, so a device that has
        // never synced is always stale.
        val lastRefresh = userPreferences.getFootprintsLastUpdated(-1L)
        val shouldRefetch = System.currentTimeMillis() > lastRefresh + TimeUnit.HOURS.toMillis(2L)

        return dbHolder.footprintDao().countFootprints().o {
            // The timestamp is written only once a sync has completed.
            // An empty table forces a sync even inside the two-hour window.
            if (it == 0 || shouldRefetch) syncFootprints().c(a_2.p {
                userPreferences.setFootprintsLastUpdated(System.currentTimeMillis())
            }) else a_2.f()
        }
    }

    override fun deleteFootprint(userId: String): a_2 = footprintsService.deleteFootprint(userId)
}
