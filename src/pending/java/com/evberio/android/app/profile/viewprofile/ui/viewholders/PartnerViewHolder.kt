/*
 * Shows one partner's name in a profile list row. On tap, it logs an analytics event and asks the
 * adapter's callbacks to open that partner's profile.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.viewprofile.ViewProfileAdapter

class PartnerViewHolder(itemView: View, private val callbacks: ViewProfileAdapter.Callbacks) : GeneralProfileViewHolder(itemView) {
    private val userName: TextView by lazy { itemView.findViewById<TextView>(R.id.user_name) }

    override fun bind(profileStat: ProfileItem) {
        // Expects results to hold a ProfileDom at index 0; an empty list or another type there
        // throws.
        val partner = profileStat.results[0] as ProfileDom
        // The listener is set on every bind, so a recycled row opens the partner it now shows.
        itemView.setOnClickListener { onPartnerClick(partner, it) }
        userName.text = partner.name
    }

    private fun onPartnerClick(partner: ProfileDom, view: View) {
        EvbeRioApplication.instance.analyticsManager.get().trackEvent("profile_partner_profile_open")
        callbacks.showProfile(partner)
    }
}
