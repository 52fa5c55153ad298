/*
 * Open key/value row that shows the item's label as the key and the fixed no_partner string as the
 * value, ignoring payloads.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem

open class NoPartnerViewHolder(itemView: View) : BaseProfileViewHolder(itemView){

    private val keyView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.key)
    }

    private val valueView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.value)
    }

    override fun bind(profileStat: ProfileItem, payloads: List<Any>) {
        keyView.text = profileStat.label
        // setText with a resource id resolves the string from the view's resources.
        valueView.setText(R.string.no_partner)
    }

}
