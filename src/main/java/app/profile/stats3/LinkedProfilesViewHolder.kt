/*
 * Shows the item's users in a gallery, or hides the gallery completely when the list is empty.
 */
package app.profile.stats3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.friends_list.ui.FriendsGallery
import com.evberio.android.app.profile.ui.ProfileAdapter
import com.evberio.android.app.profile.ui.ProfileListItem
import app.util.extensions.setGone
import app.util.extensions.setVisible

class LinkedProfilesViewHolder(itemView: View, private val callbacks: ProfileAdapter.Callbacks) :
    RecyclerView.ViewHolder(itemView) {

    private val gallery: FriendsGallery by lazy { findGallery(itemView) }

    private fun findGallery(rootView: View) = rootView.findViewById<FriendsGallery>(R.id.gallery)

    fun bind(linkedProfiles: ProfileListItem.RadarUsersItem) {
        // Gone rather than invisible, so an empty list takes up no space in the profile.
        if (linkedProfiles.radarUsers.isEmpty()) {
            gallery.setGone()
        } else {
            gallery.setVisible()
            // Set on every bind that shows the gallery, before the items are passed along with the
            // callbacks.
            gallery.isScrollContainer = false
            gallery.setItems(linkedProfiles.radarUsers, callbacks)
        }
    }
}
