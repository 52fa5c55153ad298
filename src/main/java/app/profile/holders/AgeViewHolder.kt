/*
 * Shows a target age range in a profile stat row: bindStat reads the stat's first value as a
 * TargetAge and writes the formatted range under a fixed label.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import app.profile.format.formatAgeRange
import app.profile.navigation.ProfileStat
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.TargetAge

open class AgeViewHolder(itemView: View) : ProfileStatViewHolder2(itemView) {

    private val labelView: TextView by lazy { itemView.findViewById<TextView>(R.id.age_title) }
    private val valueView: TextView by lazy { itemView.findViewById<TextView>(R.id.age_value) }

    override fun bindStat(profileStat: ProfileStat, payloads: List<Any?>?) {
        // An empty values list or a first value that is not a TargetAge throws here, and payloads
        // are not read.
        val stat = profileStat.values[0] as TargetAge
        valueView.text = formatAgeRange(
            itemView.context,
            stat.minAge,
            stat.maxAge,
            true
        )
        labelView.setText(R.string.available)
    }
}
