/*
 * An enum stat row bound through EnumStatViewHolder, including its payload handling. A tap on the
 * row calls onEntryRemoved with the stat passed to the latest bindStat.
 */
package app.profile.holders

import android.view.View
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import app.profile.navigation.ProfileStat

class ProfileStatClickViewHolder : EnumStatViewHolder {

    private val callbacks: ProfileViewAdapter.ProfileCallbacks

    constructor(itemView: View, callbacks: ProfileViewAdapter.ProfileCallbacks) : super(itemView) {
        this.callbacks = callbacks
    }

    override fun bindStat(item: ProfileStat, items: List<Any?>?) {
        super.bindStat(item, items)

        itemView.setOnClickListener {
            callbacks.onEntryRemoved(item)
        }
    }

}
