package app.profile.holders

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.profile.navigation.ProfileStat
import app.util.extensions.getStringResource
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.PRTextLink
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import app.imageformat.AppUtils

/**
 * Safer-sex row of the edit screen: the label is a tappable link, the value is the stat's first
 * option.
 */
open class ChecklistViewHolder(itemView: View) : ProfileStatViewHolder2(itemView) {

    private val labelView by lazy { itemView.findViewById<TextView>(R.id.label) }
    private val valueView by lazy { itemView.findViewById<TextView>(R.id.value) }

    override fun bindStat(profileStat: ProfileStat, items: List<Any?>?) {
        // The label string becomes the text of the link anchor before it is parsed as HTML.
        val title = getStringResource(profileStat.labelResId)
        val html = link.toHtmlWithTitle(itemView.context, title)
        // This cast relies on fromHtml returning a Spannable.
        val spannable = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT) as Spannable
        labelView.text = AppUtils.replaceUrlSpans(spannable)
        // Without LinkMovementMethod, the links in the title would render but not respond to taps.
        labelView.movementMethod = LinkMovementMethod.getInstance()
        labelView.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.link_color))

        // Only the first value is shown, and it must implement EnumWithValueResource.
        val value = profileStat.values[0] as EnumWithValueResource
        valueView.text = getStringResource(value.valueResource)
    }

    companion object {
        /**
         * One instance is shared by all holders of this type.
         */
        private val link = PRTextLink(R.string.controlLink, R.string.profile_saferSex)

        fun defaultLinkTarget(): PRTextLink = link
    }
}
