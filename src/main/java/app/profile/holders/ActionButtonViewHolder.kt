/*
 * Wires a row's icon so that a tap sends the edit-own-profile string resource to the adapter
 * callbacks.
 */
package app.profile.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class ActionButtonViewHolder(itemView: View, private val callbacks: ProfileViewAdapter.ProfileCallbacks) : RecyclerView.ViewHolder(itemView) {

    private val actionView: View by lazy { itemView.findViewById<View>(R.id.value_icon) }

    /**
     * The icon is looked up on the first call here, and each call replaces the click listener.
     */
    fun bindClickListener() {
        actionView.setOnClickListener {
            callbacks.onItemSelected(R.string.edit_own_profile)
        }
    }
}
