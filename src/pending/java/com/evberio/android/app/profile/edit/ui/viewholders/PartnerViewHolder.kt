/*
 * Binds one partner row in the edit-profile list. It reads a ProfileDom from the item's first
 * value, loads its picture into the avatar, shows its name, and shows the pending label only while
 * the link status is PENDING. Taps go to the adapter's EditProfileCallbacks: a tap on the whole
 * row calls onProfileDomChanged with the bound ProfileDom, and a tap on the remove icon calls
 * onSaveClicked.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import extensions.hide
import extensions.show
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PartnerLinkStatus
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils

class PartnerViewHolder(itemView: View, private val callbacks: EditProfileAdapter.EditProfileCallbacks) :
    BaseProfileViewHolder(itemView) {

    private val userAvatar: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.userAvatar)
    }

    private val pendingText: View by lazy {
        itemView.findViewById<View>(R.id.pendingText)
    }

    private val userName: TextView by lazy {
        itemView.findViewById<TextView>(R.id.userName)
    }

    private val removePartner: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.removePartner)
    }

    override fun bind(profileStat: ProfileItem, updatedValues: List<Any>?) {
        // Assumes values is non-empty and that its first entry is a ProfileDom; otherwise the
        // index or the cast throws.
        val profileDom = profileStat.values[0] as ProfileDom
        itemView.setOnClickListener {
            callbacks.onProfileDomChanged(profileDom)
        }
        removePartner.setOnClickListener {
            callbacks.onSaveClicked()
        }
        GlideUtils.load(profileDom.picture, userAvatar, GlideImageSource.Default())

        // Both branches are needed because holders are reused: a row that last showed a pending
        // partner must hide the label again.
        if (profileDom.partnerLinkStatus == PartnerLinkStatus.PENDING) {
            pendingText.show()
        } else {
            pendingText.hide()
        }

        userName.text = profileDom.name
    }
}
