/*
 * Binds the header row that shows a profile's join month and its id, and long-pressing the id
 * shows a toast and copies the id through the injected ClipboardManager.
 */
package app.profile.holders

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.imageformat.AppUtils2
import app.util.extensions.getFormattedString
import app.util.extensions.setGone
import com.google.gson.internal.bind.util.ISO8601Utils
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem
import java.text.ParsePosition
import java.text.SimpleDateFormat

class ClipboardViewHolder(itemView: View, private val clipboardManager: ClipboardManager) : RecyclerView.ViewHolder(itemView) {

    private val joinedDateView: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_join_date) }
    private val profileIdView: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_id) }

    fun bind(item: ProfileListItem.ProfileHeaderItem) {

        val profileId = item.profile.id
        val joinedDate = item.profile.dateCreated

        when {
            // Holders are reused, so a null creation date hides the line and the other branch has
            // to make it visible again.
            joinedDate == null -> joinedDateView.setGone()
            else -> {
                joinedDateView.visibility = View.VISIBLE
                // The ISO 8601 string is parsed from offset 0 and printed as month name and year
                // in the default locale, so a 2021-03-05 timestamp gives "March 2021". A string
                // that does not parse throws.
                joinedDateView.text = getFormattedString(
                    R.string.joined_since,
                    SimpleDateFormat("MMMM yyyy").format(ISO8601Utils.parse(joinedDate, ParsePosition(0)))
                )
            }
        }
        profileIdView.text = getFormattedString(R.string.profile_id, profileId)
        profileIdView.setOnLongClickListener {
            Toast.makeText(itemView.context, getFormattedString(R.string.profile_id_popup, profileId), Toast.LENGTH_LONG).show()
            // The value of this last call is what the listener returns, which tells the view
            // whether the long click was consumed.
            AppUtils2.copyToClipboard(clipboardManager, "profile_id", profileId)
        }
    }
}
