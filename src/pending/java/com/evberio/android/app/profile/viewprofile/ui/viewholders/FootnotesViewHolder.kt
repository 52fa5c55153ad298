/*
 * Fills the footer of a profile with its id and, when one is present, the month and year the
 * member joined. The member-since value is parsed as ISO 8601 and reformatted, and its row is
 * hidden when there is none. A long press on the id shows a toast and copies the id to the
 * clipboard through the injected ClipboardManager.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import extensions.getFormattedString
import extensions.gone
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.bind.util.ISO8601Utils
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.utils.DistanceUtils
import java.text.ParsePosition
import java.text.SimpleDateFormat

class FootnotesViewHolder(itemView: View, private val clipboardManager: ClipboardManager) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both views are looked up lazily on first use, once per holder.
     */
    private val profileId: TextView by lazy { itemView.findViewById(R.id.footnote_profileId) }
    private val memberSince: TextView by lazy { itemView.findViewById(R.id.footnote_memberSince) }

    private fun onProfileIdLongClick(profileId: String, view: View): Boolean {
        Toast.makeText(itemView.context, getFormattedString(R.string.clipboard_profile_id, profileId), Toast.LENGTH_LONG).show()
        // The long click counts as handled only if copyToClipboard returns true.
        return DistanceUtils.copyToClipboard(clipboardManager, "profile_id", profileId)
    }

    fun bindProfileViewItem(profileViewItem: ProfileViewItem.Footnotes) {
        val profileIdValue = profileViewItem.profile.id
        // A null memberSince hides the row; a later bind with a value shows it again.
        profileViewItem.profile.memberSince?.let { memberSinceValue ->
            memberSince.visibility = View.VISIBLE
            // Parsing starts at the beginning of the string, and the pattern gives the full month
            // name followed by the four-digit year.
            val date = ISO8601Utils.parse(memberSinceValue, ParsePosition(0))
            val dateFormat = SimpleDateFormat("MMMM yyyy")
            memberSince.text = getFormattedString(R.string.prdata_footnote_membersince, dateFormat.format(date))
        } ?: memberSince.gone()
        profileId.text = getFormattedString(R.string.prdata_footnote_profileid, profileIdValue)
        // The listener is replaced on every bind, so a recycled holder always copies the id of the
        // profile it currently shows.
        profileId.setOnLongClickListener { view -> onProfileIdLongClick(profileIdValue, view) }
    }

    companion object
}
