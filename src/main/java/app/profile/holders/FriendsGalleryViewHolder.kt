/*
 * Shows a RadarUsersItem's radar users in a friends gallery and passes the gallery the adapter
 * callbacks. The gallery is hidden when the list is empty.
 */
package app.profile.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.EditProfileFriendsGallery
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

class FriendsGalleryViewHolder(itemView: View, private val callbacks: ProfileViewAdapter.ProfileCallbacks) : RecyclerView.ViewHolder(itemView) {

    private val friendsGallery: EditProfileFriendsGallery by lazy { itemView.findViewById<EditProfileFriendsGallery>(R.id.radar) }

    fun bindLinkedProfiles(linkedProfiles: ProfileListItem.RadarUsersItem) {
        // Both branches set visibility because a recycled holder keeps the previous item's state.
        if (linkedProfiles.radarUsers.isEmpty()) {
            friendsGallery.setGone()
        } else {
            friendsGallery.setVisible()
            friendsGallery.setFriends(linkedProfiles.radarUsers, callbacks)
        }
    }
}
