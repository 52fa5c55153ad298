/*
 * Shows a profile's target age as a read-only key/value row. bind takes the first value of the
 * profile item and formats its minimum and maximum age into one range string for the value view.
 * It then sets the fixed label on the key view.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.profiledata.TargetAge
import com.evberio.android.app.profile.model.data.ProfileItem
import formatting.formatAgeRange

open class TargetAgeViewHolder(itemView: View) : BaseProfileViewHolder(itemView) {
    private val key: TextView by lazy { itemView.findViewById<View>(R.id.textView_key) as TextView }
    private val value: TextView by lazy { itemView.findViewById<View>(R.id.textView_value) as TextView }

    override fun bind(
        profileStat: ProfileItem,
        list: List<Any?>?
    ) {
        val context = itemView.context
        // The first entry of values must be a TargetAge, or the cast fails.
        val targetAge = profileStat.values[0] as TargetAge
        val ageRange = formatAgeRange(
            context,
            targetAge.minAge,
            targetAge.maxAge,
            true
        )
        valueText.text = ageRange
        // string resource of the target age label
        keyText.setText(2132019684)
    }

    private val valueText: TextView
        get() = value

    private val keyText: TextView
        get() = key
}
