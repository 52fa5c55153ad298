/*
 * Shows a stat's label as the title and the item's ready-made value text as the subtitle. Both
 * views are looked up lazily on first bind.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem

class TitledTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleText: TextView by lazy { findTitleText(itemView) }
    private val subtitleText: TextView by lazy { findSubtitleText(itemView) }

    private fun findTitleText(view: View) = view.findViewById<TextView>(R.id.tv_result_label)

    private fun findSubtitleText(view: View) = view.findViewById<TextView>(R.id.tv_results_value)

    fun bindItem(profileViewItem: ProfileListItem.ProfileStatValueItem) {
        val profileStat = profileViewItem.profileStat
        // -1 means there is no label; the title then keeps its current text. The subtitle is set
        // on every bind.
        if (profileStat.labelResId != -1) {
            titleText.setText(profileStat.labelResId)
        }
        subtitleText.text = profileViewItem.value
    }
}
