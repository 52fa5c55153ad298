/*
 * Acts as an RxJava BiFunction that pairs remote frequently-used footprints with the full stored
 * list and returns a fresh entity for each stored one, with its flag and position recomputed.
 */
package com.evberio.android.app.dataremote.footprints

import com.evberio.android.app.footprints.data.local.model.FootprintEntity
import com.evberio.android.app.footprints.data.remote.model.FootprintGroupResponse
import com.evberio.android.app.footprints.data.remote.model.FootprintResponse
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Map the frequently used boolean onto the corresponding node
 */
internal object FootprintFlagMapper : BiFunction<List<FootprintResponse>, List<FootprintEntity>, List<FootprintEntity>> {

    /**
     * Matching is by id only, and the fourth argument is the first matching index or -1. For
     * example, with frequently used [b, a], entity a gets true and 1, and c gets false and -1.
     */
    private fun markFrequentlyUsed(frequentlyUsedFootprints: List<FootprintResponse>,
                                             fullFootprintList: List<FootprintEntity>): List<FootprintEntity> =
            fullFootprintList.map { entity ->
                FootprintEntity(
                        entity.id,
                        entity.title,
                        frequentlyUsedFootprints.find { it.id == entity.id } != null,
                        frequentlyUsedFootprints.indexOfFirst { it.id == entity.id })
            }

    override fun apply(frequentlyUsed: List<FootprintResponse>, fullFootprintList: List<FootprintEntity>): List<FootprintEntity>
            = markFrequentlyUsed(frequentlyUsed, fullFootprintList)
}
