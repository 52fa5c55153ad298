package com.evberio.android.app.dataremote.elrenix.model.repository

import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.dataremote.profile.toProfileDom
import com.evberio.android.app.picturemanagement.mediaviewer.elrenix.model.ReactionExpanded
import com.evberio.android.app.radar.model.paging.PagedResponse
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps the cursors and itemsTotal of the page and swaps each reaction for its user's profile.
 */
object ProfileMapper : Function<PagedResponse<ReactionExpanded>,
        PagedResponse<ProfileDom>> {

    private fun mapToProfiles(result: PagedResponse<ReactionExpanded>): PagedResponse<ProfileDom> {
        val itemsTotal = result.itemsTotal
        val cursors = result.cursors
        val items = result.items.map { it.user.toProfileDom() }

        // The fourth argument is always 0 here, whatever the incoming page held.
        return PagedResponse(cursors, items, itemsTotal, 0)
    }

    override fun apply(t: PagedResponse<ReactionExpanded>): PagedResponse<ProfileDom> =
        mapToProfiles(t)
}
