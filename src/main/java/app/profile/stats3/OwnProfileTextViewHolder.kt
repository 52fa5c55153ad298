/*
 * Shows the user's own free-text stat, using the stat's first value as the text and adding
 * long-press copying and source links. The text view and bind are open so that subclasses can
 * replace them.
 */
package app.profile.stats3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.clipboard.ClipboardActions
import app.util.extensions.addSourceLinks
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

open class OwnProfileTextViewHolder(itemView: View, private val callbacks: ProfileAdapter.Callbacks) :
    RecyclerView.ViewHolder(itemView) {

    protected open val textView: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_stats_3_own_text) }

    open fun bind(item: ProfileListItem.ProfileStatLabelItem) {
        // The first value must be a String, or the cast throws.
        val value = item.profileStat.values[0] as String
        textView.text = value
        textView.setOnLongClickListener(ClipboardActions.CopyLongClickListener())
        textView.addSourceLinks("android-own-profile-text")
    }
}
