/*
 * Shows the linked profiles in a friends gallery. An empty list hides the gallery. Otherwise the
 * gallery is made visible and given the list together with the adapter callbacks.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import extensions.gone
import extensions.visible
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.edit.ui.EditProfileFriendsGallery
import com.evberio.android.app.profile.model.ProfileViewItem

class LinkedContactsViewHolder(itemView: View, private val callbacks: EditProfileAdapter.EditProfileCallbacks) : RecyclerView.ViewHolder(itemView) {

    private val galleryView: EditProfileFriendsGallery by lazy {
        itemView.findViewById<EditProfileFriendsGallery>(R.id.friends_gallery)
    }

    private fun getGallery(): EditProfileFriendsGallery {
        return galleryView
    }

    fun bind(linkedProfiles: ProfileViewItem.LinkedProfiles) {
        if (linkedProfiles.profiles().isEmpty()) {
            gone(getGallery())
        } else {
            visible(getGallery())
            // Every bind hands the full list to the gallery again.
            getGallery().setItems(linkedProfiles.profiles(), callbacks)
        }
    }
}
