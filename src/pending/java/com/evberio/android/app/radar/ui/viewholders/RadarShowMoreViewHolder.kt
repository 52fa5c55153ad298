/*
 * Binds a show-more cell from its banner item. From construction onward, it forwards taps on its
 * header to the callback's onShowMore along with the adapter position.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.View
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarShowMoreBanner

class RadarShowMoreViewHolder(itemView: View, callback: UserGridAdapterCallback) :
    RadarViewHolder<RadarShowMoreBanner>(itemView, callback) {

    private fun onShowMoreClick(view: View) {
        callback?.onShowMore(position, 5)
    }

    override fun bind(item: RadarItem, position: Int) {
        super.bind(item, position)

        // The type check runs after super.bind, so the base class binds even a wrong item before
        // this throws.
        require(item is RadarShowMoreBanner)

        // A count above 1 fills the format argument, so 3 shows as 3, while 0 or 1 passes an empty
        // string.
        title.text = itemView.context.getString(item.titleResId, item.count.takeIf { it > 1 } ?: "")
        subtitle.setText(item.subtitleResId)
    }

    val title: TextView by lazy { itemView.findViewById(R.id.showMoreTitle) }
    val subtitle: TextView by lazy { itemView.findViewById(R.id.showMoreSubtitle) }

    init {
        itemView.findViewById<TextView>(R.id.showMoreUserActionHeaderLayout)
            .setOnClickListener { onShowMoreClick(it) }
    }
}
