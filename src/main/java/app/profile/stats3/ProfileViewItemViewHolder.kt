package app.profile.stats3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
        // A null field leaves its view unchanged, so a recycled holder keeps the previous row's
        // value.
        profileViewItem.paddingStart?.let {
            iconView.setImageResource(it)
        }
        profileViewItem.paddingTop?.let {
            countView.setText(it)
        }
        profileViewItem.paddingEnd?.let {
            // The label is only ever made visible here, never hidden.
            labelView.setVisible()
            labelView.setText(it)
        }
    }
}
