package app.profile.stats3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.profile.ui.ProfileListItem

/**
 * Shows the error icon, if any, and the error message of a [ProfileListItem.ErrorItem].
 */
class ErrorItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(R.id.error_icon)
    private val messageText: TextView = itemView.findViewById(R.id.error_message)

    fun bind(item: ProfileListItem.ErrorItem) {
        val iconRes = item.iconRes
        if (iconRes != null) {
            iconView.setImageResource(iconRes)
            iconView.setVisible()
        } else {
            iconView.setGone()
        }
        messageText.setText(item.messageRes)
    }
}
