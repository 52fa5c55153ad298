/*
 * Shows the profiles linked to this one in a FriendsGallery and hides the gallery when there are
 * none; taps are handled through the adapter callbacks passed on to the gallery.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import extensions.gone
import extensions.visible
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.viewprofile.ViewProfileAdapter
import com.evberio.android.app.widget.FriendsGallery

class FriendsListViewHolder(
    itemView: View,
    private val callbacks: ViewProfileAdapter.Callbacks
) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView: FriendsGallery by lazy {
        itemView.findViewById(R.id.profile_in_common_grid)
    }

    fun bindLinkedProfiles(linkedProfiles: ProfileViewItem.LinkedProfiles) {
        // Visibility is set on both branches, because a recycled holder may still be hidden from
        // an earlier empty list.
        if (linkedProfiles.profiles.isEmpty()) {
            recyclerView.gone()
        } else {
            recyclerView.visible()
            recyclerView.isScrollContainer = false
            recyclerView.setProfiles(linkedProfiles.profiles, callbacks)
        }
    }
}
