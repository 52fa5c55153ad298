/*
 * Reads stored usage limits from the Room limit DAO as PRLimit models, and refreshes that store by
 * fetching limits from LimitsService and inserting them as entities, so both getters see what
 * updateLimits has written there.
 */
package com.evberio.android.app.limits

import com.evberio.android.app.content.model.PRLimit
import database.RoomDbHolder
import entitymappers.asPRLimit
import javax.inject.Inject
import mf.q_2
import mf.w_2
import responsemappers.asLimitsEntity
import services.LimitsService

class LimitsRepository @Inject constructor(
    private val limitsService: LimitsService,
    private val roomDbHolder: RoomDbHolder
) : LimitsDataSource {

    private var counter = 0
    /**
     * Starts at 10 * 1000; this class never reads it or the counter itself, it only holds them for
     * callers through the getters and setters.
     */
    private var cacheTimeout = 10 * 1000

    override fun getLimits(): q_2<List<PRLimit>> =
        roomDbHolder.getLimitDao().getLimits().r { list -> list.map { it.asPRLimit() } }

    /**
     * Looks up the one stored limit keyed "album_sharing" instead of going through the full list.
     */
    override fun getQuickShareLimit(): w_2<PRLimit> =
        roomDbHolder.getLimitDao().getLimit("album_sharing").s { it.asPRLimit() }

    override fun updateLimits() =
        limitsService.getLimits()
            .n { limits -> roomDbHolder.getLimitDao().insertLimits(limits.map { it.asLimitsEntity() }) }

    override fun incrementCounter() {
        counter += 1
    }

    override fun setCacheTimeout(cacheTimeout: Int) {
        this.cacheTimeout = cacheTimeout
    }

    override fun getCacheTimeout(): Int {
        return cacheTimeout
    }

    override fun getCounter(): Int {
        return counter
    }

    override fun setCounter(counter: Int) {
        this.counter = counter
    }

    companion object
}
