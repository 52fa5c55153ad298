/*
 * Displays a profile text block read-only. bind puts the item's title in the header and its first
 * value, cast to a nullable String, in the text view, and tags that view for tracking. The edit
 * button passes the block's hint to the adapter callbacks and then opens the keyboard on the text
 * view. Subclasses can override bind and supply a different text view.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.utils.KeyboardUtils
import extensions.setTrackingTag

/**
 * A simple view holder showing a header and a text field. It provides onclick functionality and calls [EditProfileAdapter.EditProfileCallbacks.onItemRemoved] via callback.
 */
open class TextViewHolder(
    itemView: View,
    val callbacks: EditProfileAdapter.EditProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {

    /**
     * This is open so a subclass can resolve the same id as an editable field.
     */
    protected open val userText: TextView by lazy { itemView.findViewById<View>(R.id.userText) as TextView }
    protected val blockHeader: TextView by lazy { itemView.findViewById<View>(R.id.blockHeader) as TextView }
    protected val editButton: ImageView by lazy { itemView.findViewById<View>(R.id.editButton) as ImageView }

    open fun bind(textBlock: ProfileViewItem.TextBlock) {
        blockHeader.setText(textBlock.profileItem.titleResId)
        val value = textBlock.profileItem.values[0] as String?
        userText.text = value
        editButton.setOnClickListener { onTextClicked(textBlock) }
        userText.setTrackingTag("android-own-profile-text")
    }

    private fun onTextClicked(textBlock: ProfileViewItem.TextBlock) {
        callbacks.onItemRemoved(textBlock.hint)
        KeyboardUtils.showKeyboard(userText.context, userText)
    }
}
