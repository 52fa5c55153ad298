/*
 * A list row with a single action text; bind takes no data and only makes a tap on that text call
 * the callbacks' onRetry.
 */
package app.profile.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter

class ActionTextViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {

    private val actionView by lazy { itemView.findViewById<TextView>(R.id.action) }

    fun bind() {
        actionView.setOnClickListener {
            callbacks.onRetry()
        }
    }
}
