/*
 * A stat text row that fills its label and fixed value through StatTextViewHolder, then makes a
 * tap anywhere on the row call onRefresh. The callbacks are set in the secondary constructor.
 */
package app.profile.holders

import android.view.View
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import app.profile.navigation.ProfileStat

class ProfileStatActionViewHolder : StatTextViewHolder {

    private val callbacks: ProfileViewAdapter.ProfileCallbacks

    constructor(itemView: View, callbacks: ProfileViewAdapter.ProfileCallbacks) : super(
        itemView
    ) {
        this.callbacks = callbacks
    }

    override fun bindStat(profileStat: ProfileStat, items: List<Any?>?) {
        super.bindStat(profileStat, items)

        itemView.setOnClickListener {
            callbacks.onRefresh()
        }
    }

}
