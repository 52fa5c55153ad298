package app.profile.stats3

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.imageformat.AppUtils
import app.profile.navigation.ProfileStat
import app.util.extensions.getStringResource
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.PRTextLink
import com.evberio.android.app.profile.data.model.personal_information.Gender
import com.evberio.android.app.profile.data.model.personal_information.Orientation
import com.evberio.android.app.profile.ui.ProfileListItem

class IAmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.i_am_i_am_title) }
    private val valueView: TextView by lazy { itemView.findViewById<TextView>(R.id.i_am_i_am_value) }

    private fun resolveIAmString(gender: Gender, orientation: Orientation): String {
        val key: String = buildIAmKey(gender, orientation)
        // getIdentifier searches the app package's string resources for the composed name and
        // returns 0 when no resource has that name.
        val resId = itemView.context.resources.getIdentifier(key, "string", itemView.context.packageName)
        return getStringResource(resId)
    }

    private fun buildIAmKey(gender: Gender, orientation: Orientation): String {
        // Orientation comes before gender, so NO_ENTRY for both gives
        // prdata_personal_i_am_NO_ENTRY_NO_ENTRY.
        return "prdata_personal_i_am_${orientation.name}_${gender.name}"
    }

    fun bind(iAmItem: ProfileListItem.ProfileStatsListItem) {
        val title = getStringResource(iAmItem.columns)
        val titleHtml = linkText.toHtmlWithTitle(itemView.context, title)

        // The cast lets replaceUrlSpans work on the parsed spans, and LinkMovementMethod then
        // makes those spans respond to taps.
        val spannable = HtmlCompat.fromHtml(titleHtml, HtmlCompat.FROM_HTML_MODE_COMPACT) as Spannable
        titleView.text = AppUtils.replaceUrlSpans(spannable)
        titleView.movementMethod = LinkMovementMethod.getInstance()
        titleView.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.gray_3))

        // Only the first GenderStat's first value is used, and a row without one falls back to
        // NO_ENTRY. A matching stat must carry at least one value.
        val gender: Gender = iAmItem.profileItems.filterIsInstance(ProfileStat.GenderStat::class.java).firstOrNull()?.values?.get(0) as Gender? ?: Gender.NO_ENTRY
        val orientation: Orientation = iAmItem.profileItems.filterIsInstance(ProfileStat.OrientationStat::class.java).firstOrNull()?.values?.get(0) as Orientation? ?: Orientation.NO_ENTRY

        val iAm = resolveIAmString(gender, orientation)
        valueView.text = iAm
    }

    companion object {

        /**
         * One link definition is shared by every instance. It pairs the title string with the
         * more-link string.
         */
        private val linkText = PRTextLink(R.string.prdata_personal__stat_i_am, R.string.prmobile__more)
    }
}
