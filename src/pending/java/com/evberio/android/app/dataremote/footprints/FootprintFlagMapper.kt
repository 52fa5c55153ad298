package com.evberio.android.app.dataremote.footprints

import com.evberio.android.app.datalocal.footprints.FootprintEntity
import t6.b_2

/**
 * Map the frequently used boolean onto the corresponding node
 */
object FootprintFlagMapper : b_2<List<FootprintResponse>, List<FootprintEntity>, List<FootprintEntity>> {

    /**
     * Matches by id alone, unlike FootprintListBuilder, which compares id and title. Stored order
     * and count are kept; an id missing from the frequently used list gets false and index -1.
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
