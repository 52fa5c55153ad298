/*
 * Renders a profile attribute as a title plus a comma-separated list of localized enum labels,
 * sorted with any OTHER entry moved to the end. Null entries are logged to the crash reporter, and
 * a placeholder string is shown when no label is left.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import enums.EnumWithValueResource
import extensions.getString
import formatting.toDebugString
import android.view.View
import android.widget.TextView
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem

open class ProfileStatViewHolder(itemView: View) : GeneralProfileViewHolder(itemView) {

    private val key: TextView by lazy { itemView.findViewById<TextView>(R.id.key) }
    private val value: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }

    override fun bind(profileStat: ProfileItem) {
        // A titleResource of -1 means there is no title, and the key view is left unchanged.
        if (profileStat.titleResource != -1) {
            key.setText(profileStat.titleResource)
        }

        val resources = mutableListOf<String>()
        var emptyResult = false
        var other: Enum<*>? = null
        // Non-null results that are neither OTHER nor EnumWithValueResource are skipped; if
        // several OTHER values appear, only the last one is kept.
        profileStat.results.forEach { result ->
            if (result == null) {
                emptyResult = true
            } else if (result is Enum<*> && result.name == "OTHER") {
                other = result
            } else if (result is EnumWithValueResource) {
                resources.add(getString(result.valueResource))
            }
        }

        if (emptyResult) {
             EvbeRioApplication.instance.crashReporter.log("ProfileStatViewHolder.onProfileStatReceived result is null profileStat.results=${toDebugString(profileStat.results)}")
        }

        // For example, results made only of nulls give the placeholder, while a lone OTHER gives
        // just its own label.
        if (resources.isEmpty() && other == null) {
            resources.add(getString(R.string.profile_attribute_place_holder))
        }

        resources.sort()

        // "OTHER" always goes last, after the sorted values
        other?.let {
            resources.add(getString((it as EnumWithValueResource).valueResource))
        }

        // For example, results Green, OTHER and Blue, whose labels read the same, become "Blue,
        // Green, Other".
        value.text = resources.joinToString(", ")
    }

    companion object
}
