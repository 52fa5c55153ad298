package app.footprints

import androidx.lifecycle.Transformations
import androidx.lifecycle.z_2
import app.database.DatabaseHolder
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.footprints.data.local.model.FootprintEntity
import com.evberio.android.app.footprints.data.local.model.toFootprintDom
import com.evberio.android.app.footprints.data.model.FootprintDom
import com.evberio.android.app.footprints.data.remote.FootprintsService
import com.evberio.android.app.footprints.data.remote.model.FootprintRequest
import com.evberio.android.app.footprints.data.remote.model.FootprintResponse
import e7.a_2
import e7.n_2
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FootprintRepositoryImpl @Inject constructor(
    private val footprintsService: FootprintsService,
    private val dbHolder: DatabaseHolder,
    private val userPreferences: AppPreferences
) : FootprintRepository {

    override val footprints: z_2<List<FootprintDom>> = Transformations.a(dbHolder.b().e()) {
        it.map { entity -> entity.toFootprintDom() }
    }

    /**
     * Make sure that the [FootprintEntity] data in db is fresh and then return DAO
     * observable for [FootprintEntity]
     */
    override fun getFootprint(footprintId: String): n_2<FootprintEntity> {
        return refreshIfStale().d(dbHolder.b().b(footprintId))
    }

    override fun refreshFootprints(): a_2 {
        return footprintsService.getFootprints()
            .t { response ->
                val footPrintsMutList = mutableListOf<FootprintResponse>()
                // Groups are flattened in response order. An empty response gives an empty entity
                // list.
                response.forEach { footprintGroup ->
                    footPrintsMutList.addAll(footprintGroup.items)
                }
                footPrintsMutList.map {
                    // Every fetched footprint gets the fixed values false and -1 for its remaining
                    // fields.
                    FootprintEntity(it.id, it.title, false, -1)
                }
            }
            .o { newFootprints ->
                dbHolder.b().a().c(
                    dbHolder.b().f(newFootprints)
                )
            }
    }

    override fun setFootprint(footprintId: String, userId: String): a_2 {
        return footprintsService.setFootprint(userId, FootprintRequest(footprintId))
    }

    override fun deleteFootprint(userId: String): a_2 {
        return footprintsService.deleteFootprint(userId)
    }

    private fun refreshIfStale(): a_2 {
        val lastRead = userPreferences.getOffsetFor(-1)
        val now = System.currentTimeMillis()
        // Stale once more than 2 hours (7,200,000 ms) have passed since the value from
        // getOffsetFor(-1). For example, a stored 1,000 is stale from now = 7,201,001.
        val isStale = now > lastRead + TimeUnit.HOURS.toMillis(2)
        return dbHolder.b().d().o {
            // The sync time is written when this lambda runs, before refreshFootprints has
            // finished and regardless of whether it succeeds.
            userPreferences.setSyncTime(System.currentTimeMillis())
            // Refreshes when the DAO value is 0 or the data is stale. Otherwise it completes with
            // a_2.f() and makes no network call.
            if (it == 0 || isStale) {
                refreshFootprints()
            } else {
                a_2.f()
            }
        }
    }
}
