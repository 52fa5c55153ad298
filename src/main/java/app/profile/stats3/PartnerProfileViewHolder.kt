/*
 * Binds a row for a linked partner profile. The stat's first value is taken as a ProfileDom and
 * its name fills the name view. Tapping the row logs an analytics event and then passes the
 * profile to the adapter callbacks.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import app.profile.navigation.ProfileStat
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.ui.ProfileAdapter

class PartnerProfileViewHolder(
    itemView: View,
    private val callbacks: ProfileAdapter.Callbacks
) : ProfileStatViewHolder(itemView) {

    private val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.card_viewer_name) }

    override fun bindProfileStat(profileStat: ProfileStat) {
        val partnerProfile = profileStat.values[0] as ProfileDom
        // The listener is replaced on each bind, so a recycled holder opens the newly bound
        // profile.
        itemView.setOnClickListener {
            EvbeRioApplication.instance.analyticsManager.get()
                .sendEvent("profile_partner_profile_open")
            callbacks.onProfileClicked(partnerProfile)
        }
        nameView.text = partnerProfile.name
    }
}
