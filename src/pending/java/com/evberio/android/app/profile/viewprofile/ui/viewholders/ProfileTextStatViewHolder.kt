/*
 * Shows a profile attribute whose value is ready-made text, pairing the item's title resource with
 * the text carried by the ProfileViewItem.TextProfileItem.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem

class ProfileTextStatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val key: TextView by lazy { itemView.findViewById<TextView>(R.id.key) }
    private val value: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }

    fun bind(profileViewItem: ProfileViewItem.TextProfileItem) {
        val statItem = profileViewItem.profileItem
        // A titleResource of -1 marks a missing title; the key view then keeps whatever it already
        // shows.
        if (statItem.titleResource != -1) {
            key.setText(statItem.titleResource)
        }

        value.text = profileViewItem.text
    }
}
