/*
 * Shows the profile's id in a formatted label, and on a long press shows a toast and copies that
 * id to the clipboard under the label "profile_id".
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.model.items.ProfileIdListItem
import com.evberio.android.app.utils.copyToClipboard
import com.evberio.android.app.utils.extensions.getFormattedString

class ProfileIdViewHolder(itemView: View,
                          private val clipboardManager: ClipboardManager) :
    RecyclerView.ViewHolder(itemView) {
    private val profileId: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_text) }

    fun bind(editProfileItem: ProfileIdListItem) {
        val profileIdText = editProfileItem.profile.id
        profileId.text = getFormattedString(R.string.profile_id, profileIdText)
        // The listener is set again on each bind, so a recycled holder copies the id of the item
        // it currently shows.
        profileId.setOnLongClickListener {
            Toast.makeText(itemView.context, getFormattedString(R.string.profile_id_clipboard, profileIdText), Toast.LENGTH_LONG).show()
            // As the lambda's last expression, this call's result is the Boolean that the
            // long-click listener returns to report whether the press was consumed.
            clipboardManager.copyToClipboard("profile_id", profileIdText)
        }
    }
}
