/*
 * Row with a single edit button. bind attaches the click listener, and a click reports
 * onItemRemoved to the adapter callbacks with the R.string.edit_info resource id.
 */
package com.evberio.android.app.profile.edit.ui.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.EditProfileAdapter

class NoBedBreakfastViewHolder(itemView: View, private val callbacks: EditProfileAdapter.EditProfileCallbacks) : RecyclerView.ViewHolder(itemView) {

    private val editButton: View by lazy {
        itemView.findViewById<View>(R.id.edit_button)
    }

    fun bind() {
        editButton.setOnClickListener {
            onEditClick(it)
        }
    }

    private fun onEditClick(it: View) {
        // Passes the resource id as an Int, not the resolved text.
        callbacks.onItemRemoved(R.string.edit_info)
    }
}
