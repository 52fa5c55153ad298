/*
 * Serves footprints from a local Room table and refills it from the remote service when the table
 * is empty or the last sync is old. footprints maps DAO rows to domain models for observers,
 * getFootprint refreshes if needed before the lookup, and refreshFootprints replaces the whole
 * table with the remote list. setFootprint and deleteFootprint pass straight to the service and
 * never touch the local table.
 */
package app.footprints

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.database.DatabaseHolder
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.footprints.data.local.model.FootprintEntity
import com.evberio.android.app.footprints.data.local.model.toFootprintDom
import com.evberio.android.app.footprints.data.model.FootprintDom
import com.evberio.android.app.footprints.data.remote.FootprintsService
import com.evberio.android.app.footprints.data.remote.model.FootprintRequest
import com.evberio.android.app.footprints.data.remote.model.FootprintResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FootprintRepositoryImpl @Inject constructor(
    private val footprintsService: FootprintsService,
    private val dbHolder: DatabaseHolder,
    private val userPreferences: AppPreferences
) : FootprintRepository {

    /**
     * Every emission of the DAO list is converted entity by entity, so observers see each change
     * to the table, including the refresh below.
     */
    override val footprints: LiveData<List<FootprintDom>> = dbHolder.footprintDao().observeAll().map {
        it.map { entity -> entity.toFootprintDom() }
    }

    /**
     * Make sure that the [FootprintEntity] data in db is fresh and then return DAO
     * observable for [FootprintEntity]
     */
    override fun getFootprint(footprintId: String): Maybe<FootprintEntity> {
        // andThen subscribes to the lookup only after the refresh completes, so a failed refresh
        // stops the lookup.
        return refreshIfStale().andThen(dbHolder.footprintDao().findById(footprintId))
    }

    override fun refreshFootprints(): Completable {
        // The response is a list of groups, and their items are flattened into one list. For
        // example, groups of 2 and 3 items yield 5 entities.
        return footprintsService.getFootprints()
            .map { response ->
                val footPrintsMutList = mutableListOf<FootprintResponse>()
                response.forEach { footprintGroup ->
                    footPrintsMutList.addAll(footprintGroup.items)
                }
                footPrintsMutList.map {
                    // Each new entity gets the fixed values false and -1, whatever it held locally
                    // before.
                    FootprintEntity(it.id, it.title, false, -1)
                }
            }
            .flatMapCompletable { newFootprints ->
                dbHolder.footprintDao().deleteAll().andThen(
                    dbHolder.footprintDao().upsertAll(newFootprints)
                )
            }
    }

    override fun setFootprint(footprintId: String, userId: String): Completable {
        return footprintsService.setFootprint(userId, FootprintRequest(footprintId))
    }

    override fun deleteFootprint(userId: String): Completable {
        return footprintsService.deleteFootprint(userId)
    }

    /**
     * Staleness is worked out when this method is called, not when the returned Completable is
     * subscribed to.
     */
    private fun refreshIfStale(): Completable {
        val lastRead = userPreferences.getOffsetFor(-1)
        val now = System.currentTimeMillis()
        // Stale means more than two hours have passed since lastRead. If lastRead was 10:00, a
        // call at 12:01 is stale and one at 11:59 is not.
        val isStale = now > lastRead + TimeUnit.HOURS.toMillis(2)
        return dbHolder.footprintDao().countSingle().flatMapCompletable {
            // Refreshes when the DAO value is 0 or the data is stale. Otherwise it completes with
            // Completable.complete() and makes no network call. The sync time is written only
            // once a refresh has completed.
            if (it == 0 || isStale) {
                refreshFootprints().doOnComplete { userPreferences.setSyncTime(System.currentTimeMillis()) }
            } else {
                Completable.complete()
            }
        }
    }
}
