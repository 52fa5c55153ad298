/*
 * Shows a linked partner profile as an avatar, a name and a pending marker. bindStat takes the
 * profile from the stat's first value, which must therefore be a ProfileDom; payloads are ignored.
 * A tap on the row passes the profile to onProfileLoaded, and the menu button calls onCancel.
 */
package app.profile.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.PictureLoader
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.profile.data.model.PartnerLinkStatus
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import app.profile.navigation.ProfileStat

class PartnerProfileViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : ProfileStatViewHolder2(itemView) {

    private val avatarView by lazy { itemView.findViewById<ImageView>(R.id.avatar) }
    private val pendingView by lazy { itemView.findViewById<View>(R.id.pendingPartner) }
    private val nameView by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val menuButton by lazy { itemView.findViewById<ImageView>(R.id.partner_menu) }

    override fun bindStat(profileStat: ProfileStat, items: List<Any?>?) {
        val profile = profileStat.values[0] as ProfileDom
        itemView.setOnClickListener {
            callbacks.onProfileLoaded(profile)
        }

        menuButton.setOnClickListener {
            callbacks.onCancel()
        }

        PictureLoader.showPicture(profile.previewPicture, avatarView, PictureType.Grid())

        // The marker is hidden for every status other than PENDING, so a recycled row does not
        // keep it from an earlier partner.
        when {
            profile.partnerLinkStatus == PartnerLinkStatus.PENDING -> pendingView.setVisible()
            else -> pendingView.setGone()
        }
        nameView.text = profile.name
    }

}
