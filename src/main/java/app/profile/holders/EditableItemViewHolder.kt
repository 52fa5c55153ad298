/*
 * Base row for a labelled text value with an edit icon. bind fills the label and text from the
 * stat, and the icon reports the item's minValue and toggles the keyboard. Subclasses can replace
 * nameField and bind.
 */
package app.profile.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.extensions.addSourceLinks
import app.imageformat.AppUtils
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

open class EditableItemViewHolder(itemView: View, val callbacks: ProfileViewAdapter.ProfileCallbacks) : RecyclerView.ViewHolder(itemView) {

    protected val labelView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    protected val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.value_icon) }
    protected open val nameField: TextView by lazy { itemView.findViewById<TextView>(R.id.value) }

    open fun bind(item: ProfileListItem.ProfileStatLabelItem) {
        labelView.setText(item.profileStat.labelResId)
        // The first stat value must be a String, and anything else fails the cast.
        nameField.text = item.profileStat.values[0] as String
        iconView.setOnClickListener {
            callbacks.onItemSelected(item.minValue)
            AppUtils.toggleKeyboard(nameField.context, nameField)
        }
        // Runs on each bind, after the text has been set.
        nameField.addSourceLinks("android-own-profile-text")
    }
}
