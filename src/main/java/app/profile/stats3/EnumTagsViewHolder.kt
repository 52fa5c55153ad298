/*
 * Shows a titled row of tags. The tags are built from the enum values of every stat in the item,
 * the `NO_ENTRY` values are dropped, and the rest are joined into a single string.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import com.evberio.android.app.profile.ui.ProfileListItem
import app.util.extensions.getStringResource

class EnumTagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleText: TextView by lazy { findTitleText(itemView) }
    private val tagsText: TextView by lazy { findTagsText(itemView) }

    companion object

    private fun findTitleText(rootView: View) = rootView.findViewById<TextView>(R.id.titleText)

    private fun findTagsText(rootView: View) = rootView.findViewById<TextView>(R.id.tagsText)

    fun bind(profileViewItem: ProfileListItem.ProfileStatsListItem) {
        titleText.setText(getStringResource(profileViewItem.columns))

        val list = mutableListOf<String>()
        // Every value must be an enum that also implements `EnumWithValueResource`; any other
        // value makes a cast fail here.
        profileViewItem.profileItems.forEach { profileStat ->
            val filtered = profileStat.values
                .filter { (it as Enum<*>).name != "NO_ENTRY" }

            val mapped = filtered.map {
                getStringResource((it as EnumWithValueResource).valueResource)
            }

            list.addAll(mapped)
        }

        // A row whose values are all `NO_ENTRY`, or that has no stats, shows the no-data text in
        // place of an empty line.
        if (list.isEmpty()) {
            list.add(getStringResource(R.string.no_data))
        }

        // Values labelled "A", "B" and "C" come out as "A - B - C".
        tagsText.text = list.joinToString(" - ")
    }
}
