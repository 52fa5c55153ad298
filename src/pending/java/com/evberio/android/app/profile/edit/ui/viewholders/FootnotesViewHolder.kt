/*
 * Fills the footnote row with the profile ID and the month and year the member joined. The
 * member-since line is hidden when the date is null, otherwise parsed as ISO 8601 and reformatted.
 * A long press on the ID shows a toast and copies the ID to the clipboard under the label
 * "profile_id".
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import extensions.getString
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

class FootnotesViewHolder(itemView: View, private val clipboardManager: ClipboardManager) : RecyclerView.ViewHolder(itemView){

    private val profileIdView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.profile_id)
    }

    private val memberSinceView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.member_since)
    }

    fun bind(profileViewItem: ProfileViewItem.Footnotes) {
        val profileId = profileViewItem.profile().profileId()
        val memberSince = profileViewItem.profile().memberSince()


        if (memberSince == null) {
            gone(memberSinceView)
        } else {
            memberSinceView.visibility = View.VISIBLE
            // Parsing starts at position 0 of the string.
            val date = ISO8601Utils.parse(memberSince, ParsePosition(0))
            // "MMMM yyyy" gives the full month name and four-digit year. With no locale given,
            // SimpleDateFormat uses the device default.
            val format = SimpleDateFormat("MMMM yyyy")
            memberSinceView.text = getString(R.string.member_since, format.format(date))
        }

        profileIdView.text = getString(R.string.profile_id_title, profileId)

        // Set on every bind, replacing the previous listener. The listener returns what the copy
        // helper returns, which tells the framework whether the long press was consumed.
        profileIdView.setOnLongClickListener {
            onProfileIdLongClick(profileId, it)
        }
    }

    private fun onProfileIdLongClick(
        profileId: String,
        it: View
    ): Boolean {
        // The toast is shown before the copy, whatever the copy's outcome.
        Toast.makeText(itemView.context, getString(R.string.profile_id_copied, profileId),
            Toast.LENGTH_LONG).show()
        return DistanceUtils.copyToClipboard(clipboardManager, "profile_id", profileId)
    }

    companion object
}
