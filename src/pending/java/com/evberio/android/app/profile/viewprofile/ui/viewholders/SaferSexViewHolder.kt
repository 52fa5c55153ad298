/*
 * Shows the safer sex attribute. Its title becomes a clickable orange link built from a shared
 * PRTextLink, and its value is the localized label of the first result.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import enums.EnumWithValueResource
import extensions.getString
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.PRTextLink
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.utils.KeyboardUtils

open class SaferSexViewHolder(itemView: View) : GeneralProfileViewHolder(itemView) {

    private val key: TextView by lazy { itemView.findViewById<TextView>(R.id.key) }
    private val value: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }

    override fun bind(profileStat: ProfileItem) {

        val text = getString(profileStat.titleResource)
        // The link's HTML is parsed in compact mode and cast to Spannable, then
        // KeyboardUtils.styleLinks styles its link spans.
        val spannable = HtmlCompat.fromHtml(link.toHtml(itemView.context, text), HtmlCompat.FROM_HTML_MODE_COMPACT) as Spannable
        key.text = KeyboardUtils.styleLinks(spannable)
        // Without LinkMovementMethod, the link spans in the title would not react to taps.
        key.movementMethod = LinkMovementMethod.getInstance()
        key.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.orange))

        // results must hold an EnumWithValueResource at index 0; otherwise the index access or the
        // cast throws.
        val valueText = profileStat.results[0] as EnumWithValueResource
        value.text = getString(valueText.valueResource)
    }

    companion object {
        /**
         * One PRTextLink, pairing the header and link string resources, is shared by every
         * instance.
         */
        private val link = PRTextLink(R.string.profile_header_safer_sex, R.string.profile_header_safer_sex_link)
    }
}
