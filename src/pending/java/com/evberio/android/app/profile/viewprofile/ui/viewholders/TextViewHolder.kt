/*
 * Shows the first value of a text block's item in a TextView, attaches a copy-on-long-click
 * listener from ViewUtils, and sets a fixed test tag.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.viewprofile.ViewProfileAdapter
import extensions.setTestTag
import utils.ViewUtils

open class TextViewHolder(itemView: View, private val callbacks: ViewProfileAdapter.Callbacks) : RecyclerView.ViewHolder(itemView) {

    /**
     * The property is open so subclasses can supply a different TextView.
     */
    protected open val userText by lazy { itemView.findViewById(R.id.activity_profile_view_text) as TextView }

    open fun bind(item: ProfileViewItem.TextBlock) {
        // The nullable cast lets a null value through, but a non-String value throws.
        val text = item.item.values[0] as String?

        userText.text = text
        userText.setOnLongClickListener(ViewUtils.CopyOnLongClickListener())
        userText.setTestTag("android-own-profile-text")
    }

}
