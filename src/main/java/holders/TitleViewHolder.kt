package holders

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.profile.navigation.ProfileStat
import app.util.extensions.getStringResource
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Read-only section title of the edit screen, with an optional counter after it.
 */
class TitleViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {
    private val editButton: View by lazy { itemView.findViewById(R.id.switchChangeModeContainer) }
    private val header: TextView by lazy { itemView.findViewById(R.id.tvTitle) }
    private val counter: TextView by lazy { itemView.findViewById(R.id.tvCounter) }
    private val blockToggle: SwitchMaterial by lazy { itemView.findViewById(R.id.switchEditBlockMode) }

    /**
     * The item's position carries the title resource used when no stat is attached.
     */
    fun bind(profileViewItem: ProfileListItem.ProfileStatProgressItem) {
        // This section is read-only: the mode switch and its toggle are always hidden.
        editButton.setGone()
        blockToggle.setGone()
        updateHeader(profileViewItem.profileStat, profileViewItem.position)
        updateCounter(profileViewItem.profileStat)
    }

    private fun updateHeader(item: ProfileStat?, @StringRes titleId: Int) {
        // The stat's label wins; the item's own resource is used only when no stat is attached.
        header.text = getStringResource(item?.labelResId ?: titleId)
    }

    @SuppressLint("SetTextI18n")
    private fun updateCounter(item: ProfileStat?) {
        val counterValue = item?.values
        // Shown only when the first value is an Int other than -1, e.g. values [3] gives "(3)"; a
        // null item, empty list or other type hides it.
        if (counterValue?.isNotEmpty() == true && counterValue[0] is Int && counterValue[0] != -1) {
            counter.text = "(${counterValue[0]})"
            counter.setVisible()
        } else {
            counter.setGone()
        }
    }
}
