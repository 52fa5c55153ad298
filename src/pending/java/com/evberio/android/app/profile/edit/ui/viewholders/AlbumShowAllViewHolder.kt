/*
 * A list row whose "show more" text passes taps to the adapter's onAddClicked callback. No
 * listener exists until attachClickListener runs, so the owner must call it after creating the
 * holder.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter

class AlbumShowAllViewHolder(itemView: View, private val callbacks: EditProfileAdapter.EditProfileCallbacks) : RecyclerView.ViewHolder(itemView) {
    private val showMore: TextView by lazy {
        itemView.findViewById<TextView>(R.id.text_show_more)
    }

    private fun handleShowMoreClick(view: View) {
        callbacks.onAddClicked()
    }

    fun attachClickListener() {
        showMore.setOnClickListener { handleShowMoreClick(it) }
    }
}
