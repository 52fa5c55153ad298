/*
 * Fills a key/value row from a ProfileItem whose first value is a TargetAge. The key is the fixed
 * "looking" string, and the value is an age-range string that ViewUtils builds from the minimum
 * and maximum ages.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.profile.model.data.ProfileItem
import utils.ViewUtils

open class TargetAgeViewHolder(itemView: View) : GeneralProfileViewHolder(itemView) {

    private val key by lazy { itemView.findViewById(R.id.profile_stats_item_key) as TextView }
    private val value by lazy { itemView.findViewById(R.id.profile_stats_item_value) as TextView }

    /**
     * Overrides bind from GeneralProfileViewHolder.
     */
    override fun bind(profileStat: ProfileItem) {
        // This throws if values is empty or its first element is not a TargetAge.
        val targetAge = profileStat.values[0] as TargetAge

        val ageRange = ViewUtils.buildTargetAgeString(itemView.context, targetAge.minAge, targetAge.maxAge, true)

        key.setText(R.string.looking)
        value.text = ageRange
    }

}
