/*
 * Flattens every group's items, in group order, into one entity list and marks each item by its
 * membership in the frequently-used list; group titles are dropped.
 */
package com.evberio.android.app.dataremote.footprints

import com.evberio.android.app.footprints.data.local.model.FootprintEntity
import com.evberio.android.app.footprints.data.remote.model.FootprintGroupResponse
import com.evberio.android.app.footprints.data.remote.model.FootprintResponse
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Merges the two types of footprint calls into a single list while syncing footprints.
 */
internal object FootprintListBuilder : BiFunction<List<FootprintGroupResponse>, List<FootprintResponse>, List<FootprintEntity>> {

    private fun combineFootprints(footprints: List<FootprintGroupResponse>, frequentlyUsed: List<FootprintResponse>): List<FootprintEntity> {
        val allFootprints = mutableListOf<FootprintResponse>()

        footprints.forEach { allFootprints.addAll(it.items) }

        // contains and indexOf rely on equals, not just the id; an item at index 0 of
        // frequentlyUsed gets true and 0, and an absent one gets false and -1.
        return allFootprints.map { FootprintEntity(it.id, it.title, frequentlyUsed.contains(it), frequentlyUsed.indexOf(it)) }
    }

    override fun apply(first: List<FootprintGroupResponse>, second: List<FootprintResponse>): List<FootprintEntity>
            = combineFootprints(first, second)
}
