package app.profile.stats3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem

class ProfileViewItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.profile_view_icon) }
    private val countView: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_view_count) }
    private val labelView: TextView by lazy { itemView.findViewById<TextView>(R.id.profile_view_label) }

    /**
     * The SpacingItem padding fields are used as resource ids: start for the icon drawable, top
     * for the count string, end for the label string.
     */
    fun bind(profileViewItem: ProfileListItem.SpacingItem) {
        // A null field clears its view, so a recycled holder keeps nothing of the previous row.
        profileViewItem.paddingStart?.let {
            iconView.setImageResource(it)
        } ?: iconView.setImageDrawable(null)
        profileViewItem.paddingTop?.let {
            countView.setText(it)
        } ?: countView.setText(null)
        profileViewItem.paddingEnd?.let {
            // The label shows only for an item that has one.
            labelView.setVisible()
            labelView.setText(it)
        } ?: labelView.setGone()
    }
}
