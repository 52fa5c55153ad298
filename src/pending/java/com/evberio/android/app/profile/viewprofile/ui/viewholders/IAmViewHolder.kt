package com.evberio.android.app.profile.viewprofile.ui.viewholders

import extensions.getString
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.PRTextLink
import com.evberio.android.app.content.model.profile.profiledata.Gender
import com.evberio.android.app.content.model.profile.profiledata.Orientation
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.remLineBreaks

class IAmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val key: TextView by lazy { itemView.findViewById(R.id.iAmKey) }
    private val value: TextView by lazy { itemView.findViewById(R.id.iAmValue) }

    private fun resolveLabel(gender: Gender, orientation: Orientation): String {
        val label = buildResourceName(gender, orientation)
        // the label is looked up by its resource name at runtime
        val id = itemView.context.resources.getIdentifier(
            label, "string",
            itemView.context.packageName
        )
        // The identifier is resolved at run time, so each gender and orientation pair needs a
        // matching string resource under that name.
        return getString(id)
    }

    /**
     * Orientation comes before gender, so two NO_ENTRY values give the name
     * prdata_personal_i_am_NO_ENTRY_NO_ENTRY.
     */
    private fun buildResourceName(gender: Gender, orientation: Orientation) =
        "prdata_personal_i_am_" + orientation.name + "_" + gender.name

    fun bindIAm(iAmItem: ProfileViewItem.Divider) {
        val iAm = getString(iAmItem.titleResId)

        key.text = (HtmlCompat.fromHtml(iAmLink.toHtml(itemView.context, iAm), HtmlCompat.FROM_HTML_MODE_COMPACT) as Spannable).remLineBreaks()
        // LinkMovementMethod makes the link spans in the key respond to taps.
        key.movementMethod = LinkMovementMethod.getInstance()
        key.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.color_iam_key_text))

        // The first value of the first GenderStat is used; a missing stat or a null values list
        // falls back to NO_ENTRY.
        val gender = iAmItem.profileItems.filterIsInstance<ProfileItem.GenderStat>()
            .firstOrNull()?.values?.get(0) as Gender?
            ?: Gender.NO_ENTRY
        val orientation = iAmItem.profileItems.filterIsInstance<ProfileItem.OrientationStat>()
            .firstOrNull()?.values?.get(0) as Orientation?
            ?: Orientation.NO_ENTRY

        value.text = resolveLabel(gender, orientation)
    }

    companion object {

        /**
         * The link is held in the companion, so every holder shares one instance.
         */
        private val iAmLink = PRTextLink(
            R.string.prdata_personal_i_am_link,
            R.string.prdata_personal_i_am_link_url
        )
    }
}
