/*
 * Fills an empty-state row from a ProfileViewItem.Empty, applying the icon, text and subtext
 * resources it carries.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import extensions.show
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem

class ProfileEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val errorIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.error_icon) }
    private val errorText: TextView by lazy { itemView.findViewById<TextView>(R.id.error_text) }
    private val errorSubtext: TextView by lazy { itemView.findViewById<TextView>(R.id.error_text_subtext) }

    fun bind(profileViewItem: ProfileViewItem.Empty) {
        // Each resource is optional; a null leaves that view as it already is, from the layout or
        // an earlier bind.
        profileViewItem.iconRes?.let {
            errorIcon.setImageResource(it)
        }

        profileViewItem.textRes?.let {
            errorText.setText(it)
        }

        profileViewItem.subtextRes?.let {
            // show() is called only when a subtext resource exists, before its text is set.
            errorSubtext.show()
            errorSubtext.setText(it)
        }
    }
}
