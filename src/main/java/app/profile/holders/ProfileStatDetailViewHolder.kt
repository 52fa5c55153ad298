/*
 * A row bound through ChecklistViewHolder. A tap on it calls onEntryLinkClicked with the bound
 * stat and ChecklistViewHolder.defaultLinkTarget(), and this listener is set again after
 * super.bindStat on every bind.
 */
package app.profile.holders

import android.view.View
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import app.profile.navigation.ProfileStat

class ProfileStatDetailViewHolder : ChecklistViewHolder {

    private val callbacks: ProfileViewAdapter.ProfileCallbacks

    constructor(itemView: View, callbacks: ProfileViewAdapter.ProfileCallbacks) : super(
        itemView
    ) {
        this.callbacks = callbacks
    }

    override fun bindStat(profileStat: ProfileStat, items: List<Any?>?) {
        super.bindStat(profileStat, items)

        itemView.setOnClickListener {
            callbacks.onEntryLinkClicked(profileStat, ChecklistViewHolder.defaultLinkTarget())
        }
    }
}
