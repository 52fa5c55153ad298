package app.profile.holders

import android.view.View
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileItem

/**
 * Enum stat row whose whole row, when tapped, passes the bound item to onEntryRemoved.
 */
class ProfileStatClickViewHolder : EnumStatViewHolder {

    private val callbacks: ProfileViewAdapter.ProfileCallbacks

    constructor(itemView: View, callbacks: ProfileViewAdapter.ProfileCallbacks) : super(itemView) {
        this.callbacks = callbacks
    }

    override fun bindStat(item: ProfileItem, items: List<Any?>?) {
        super.bindStat(item, items)

        itemView.setOnClickListener {
            callbacks.onEntryRemoved(item)
        }
    }

}
