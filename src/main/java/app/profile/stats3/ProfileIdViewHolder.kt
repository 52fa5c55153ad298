/*
 * Binds the profile header: a "member since" line and the profile id text. A long press on the id
 * copies it to the clipboard and confirms with a toast. The clipboard manager is passed in by
 * whoever creates the holder.
 */
package app.profile.stats3

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.bind.util.ISO8601Utils
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem
import app.util.extensions.getFormattedString
import app.util.extensions.setGone
import java.text.ParsePosition
import java.text.SimpleDateFormat

class ProfileIdViewHolder(itemView: View, private val clipboardManager: ClipboardManager) :
    RecyclerView.ViewHolder(itemView) {

    private val profileIdView: TextView by lazy { findProfileIdText(itemView) }
    private val dateView: TextView by lazy { findDateText(itemView) }

    companion object

    private fun findDateText(rootView: View) = rootView.findViewById<TextView>(R.id.dateText)

    private fun findProfileIdText(rootView: View) = rootView.findViewById<TextView>(R.id.profileIdText)

    fun bind(profileViewItem: ProfileListItem.ProfileHeaderItem) {
        val profileId = profileViewItem.profile.id

        // The creation date is an ISO 8601 string parsed from position 0. Gson's parser throws on
        // input it cannot read, so that case is not caught here.
        profileViewItem.profile.dateCreated
            ?.let {
                // Visibility is restored explicitly because a recycled holder may have hidden this
                // view for a profile without a date.
                dateView.visibility = View.VISIBLE
                dateView.text = getFormattedString(
                    R.string.member_since,
                    SimpleDateFormat("MMMM yyyy").format(ISO8601Utils.parse(it, ParsePosition(0)))
                )
            } ?: run {
            // A profile with no creation date hides the line instead of leaving stale text behind.
            dateView.setGone()
        }

        profileIdView.text =
            getFormattedString(R.string.profile_user_id, profileId)

        // The long press is always consumed.
        profileIdView.setOnLongClickListener {
            Toast.makeText(
                itemView.context,
                getFormattedString(R.string.profile_id_copied, profileId),
                Toast.LENGTH_LONG
            ).show()
            // The id is stored as plain text under the clip label "profile_id".
            clipboardManager.setPrimaryClip(ClipData.newPlainText("profile_id", profileId))
            true
        }
    }
}
