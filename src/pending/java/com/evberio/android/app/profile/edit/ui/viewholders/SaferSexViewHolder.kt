/*
 * Binds a safer-sex row whose title is HTML with a link. The title string resource is passed
 * through the shared PRTextLink, parsed with HtmlCompat, stripped of underlines and made
 * clickable. The value line shows the string of the first value's enum resource.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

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
import enums.EnumWithValueResource

open class SaferSexViewHolder(itemView: View) : BaseProfileViewHolder(itemView) {
    private val keyView: TextView by lazy { itemView.findViewById<TextView>(R.id.keyView) }
    private val valueView: TextView by lazy { itemView.findViewById<TextView>(R.id.valueView) }

    override fun bind(profileStat: ProfileItem, updatedValues: List<Any>?) {
        val rawHtml = getString(profileStat.titleRes)
        val text = link.toText(itemView.context, rawHtml)
        val formattedHtml = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The cast assumes fromHtml returned a Spannable. Setting LinkMovementMethod on the next
        // line is what lets taps reach the link spans.
        keyView.text = KeyboardUtils.removeUnderlines(formattedHtml as Spannable)
        keyView.movementMethod = LinkMovementMethod.getInstance()
        keyView.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.link_color))

        val value: EnumWithValueResource = profileStat.values[0] as EnumWithValueResource
        valueView.text = getString(value.valueResource)
    }

    companion object {
        /**
         * Created once and shared by every holder of this class.
         */
        val link = PRTextLink(R.string.controlLink, R.string.profile_saferSex)
    }
}
