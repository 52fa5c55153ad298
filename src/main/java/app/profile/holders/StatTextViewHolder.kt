/*
 * Shows a stat's label from its labelResId next to a detail text that is the same for every stat;
 * the stat's values and the payloads are not read, and both views are looked up on first bind.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import app.profile.navigation.ProfileStat

open class StatTextViewHolder(itemView: View) : ProfileStatViewHolder2(itemView) {

    private val labelView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val valueView by lazy { itemView.findViewById<TextView>(R.id.value) }

    override fun bindStat(profileStat: ProfileStat, items: List<Any?>?) {
        labelView.setText(profileStat.labelResId)
        valueView.setText(R.string.profile_stats_detail_value)
    }
}
