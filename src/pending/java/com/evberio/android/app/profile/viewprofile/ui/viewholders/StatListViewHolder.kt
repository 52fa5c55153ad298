/*
 * Renders a key/value row whose value is the display strings of enum values from every group, with
 * NO_ENTRY values skipped and the rest joined by " - ". When nothing is left, a placeholder string
 * is used.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.EnumWithValueResource
import com.evberio.android.app.profile.model.ProfileViewItem
import extensions.composeText

class StatListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val key by lazy { itemView.findViewById(R.id.profile_stats_item_key) as TextView }
    private val value by lazy { itemView.findViewById(R.id.profile_stats_item_value) as TextView }

    companion object

    fun bind(profileViewItem: ProfileViewItem.Divider) {
        key.text = composeText(profileViewItem.title)

        val collected = mutableListOf<String>()
        profileViewItem.items.forEach { statsGroup ->
            val stats = statsGroup.values
                .filterNot { (it as Enum<*>).name == "NO_ENTRY" }

            // Each kept value must also implement EnumWithValueResource to supply its string
            // resource.
            collected.addAll(stats.map { composeText((it as EnumWithValueResource).getValueResource()) })
        }

        // For example, groups holding only NO_ENTRY values end up showing the empty-entry
        // placeholder.
        if (collected.isEmpty()) {
            collected.add(composeText(R.string.empty_profile_entry))
        }

        // Two collected strings "A" and "B" become "A - B".
        value.text = collected.joinToString(separator = " - ")
    }

}
