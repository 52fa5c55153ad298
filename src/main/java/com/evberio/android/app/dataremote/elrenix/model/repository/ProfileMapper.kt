/*
 * Converts a page of picture reactions into a page of user profiles and plugs into RxJava map
 * calls. Cursors and itemsTotal are carried over unchanged, and each reaction becomes its user's
 * ProfileDom.
 */
package com.evberio.android.app.dataremote.elrenix.model.repository

import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.toDom
import com.evberio.android.app.media_viewer.picture_likes.data.model.ReactionExpanded
import com.evberio.android.app.core.data.model.PagedResponse
import io.reactivex.rxjava3.functions.Function

object ProfileMapper : Function<PagedResponse<ReactionExpanded>,
        PagedResponse<ProfileDom>> {

    private fun mapToProfiles(result: PagedResponse<ReactionExpanded>): PagedResponse<ProfileDom> {
        val itemsTotal = result.itemsTotal
        val cursors = result.cursors
        val items = result.items.map { it.user.toDom() }

        // The last constructor argument is always 0, whatever the input page held.
        return PagedResponse(cursors, items, itemsTotal, 0)
    }

    override fun apply(t: PagedResponse<ReactionExpanded>): PagedResponse<ProfileDom> =
        mapToProfiles(t)
}
