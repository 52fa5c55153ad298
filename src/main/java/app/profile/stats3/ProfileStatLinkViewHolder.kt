/*
 * Binds a profile stat as a tappable link label next to a single value. The base class bind calls
 * bindProfileStat, which uses the stat's label as the title of a PRTextLink shared by all
 * instances, parses the resulting HTML into spans and enables taps on the label view.
 */
package app.profile.stats3

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.imageformat.AppUtils
import app.profile.navigation.ProfileStat
import app.util.extensions.getStringResource
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.PRTextLink
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource

open class ProfileStatLinkViewHolder(itemView: View) : ProfileStatViewHolder(itemView) {

    /**
     * Both views are looked up lazily on first bind. Here tv_result_label holds the link and
     * tv_results_value holds the value.
     */
    private val linkView: TextView by lazy { findLinkView(itemView) }
    private val valueText: TextView by lazy { findValueText(itemView) }

    companion object {
        private val linkText = PRTextLink(R.string.empty, R.string.and_poc_profile_section_cooking_link_blogpost_title_v2_tv)
    }

    private fun findLinkView(view: View) = view.findViewById<TextView>(R.id.tv_result_label)

    private fun findValueText(view: View) = view.findViewById<TextView>(R.id.tv_results_value)

    override fun bindProfileStat(profileStat: ProfileStat) {
        val linkTitle = getStringResource(profileStat.labelResId)
        val linkHtml = linkText.toHtmlWithTitle(itemView.context, linkTitle)
        val formattedHtml = HtmlCompat.fromHtml(linkHtml, HtmlCompat.FROM_HTML_MODE_COMPACT) as Spannable

        linkView.setText(AppUtils.replaceUrlSpans(formattedHtml))
        // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
        linkView.movementMethod = LinkMovementMethod.getInstance()
        linkView.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.text_link_color))
        // Only the first value is shown. values must be non-empty and must start with an
        // EnumWithValueResource.
        val value = profileStat.values[0] as EnumWithValueResource
        valueText.setText(getStringResource(value.valueResource))
    }
}
