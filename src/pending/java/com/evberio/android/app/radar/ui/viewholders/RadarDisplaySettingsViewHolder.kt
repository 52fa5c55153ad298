/*
 * Binds a display-settings radar item into a row with a title, a subtitle and a fixed avatar. Taps
 * on the row and on its close button go to the action listener with two distinct action codes.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.evberio.android.app.R
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.paging.RadarDisplaySettingsItem
import com.evberio.android.app.shared.listeners.RadarActionListener

class RadarDisplaySettingsViewHolder(itemView: View, callback: RadarActionListener) :
        RadarItemViewHolder<RadarDisplaySettingsItem>(itemView, callback) {

  val title: TextView by lazy {
    itemView.findViewById<TextView>(R.id.title)
  }

  val subtitle: TextView by lazy {
    itemView.findViewById<TextView>(R.id.subtitle)
  }

  private val avatar: SimpleDraweeView by lazy {
    itemView.findViewById<SimpleDraweeView>(R.id.avatar)
  }

  override fun bind(item: RadarItem, position: Int) {
    super.bind(item, position)
    // The cast throws ClassCastException if any other item type reaches this holder.
    val settingsItem = item as RadarDisplaySettingsItem
    title.text = itemView.context.getString(settingsItem.titleResId)
    subtitle.text = settingsItem.subtitle
    avatar.setActualImageResource(R.drawable.ic_avatar)
    // The focus point 0.5, 0.2 keeps the horizontal centre, and a spot one fifth of the way down
    // the image, in view when the image is cropped.
    avatar.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0.2f))
  }

  init {
    // Listeners are set once per holder, and the item is read at tap time. Nothing is reported if
    // callback is null.
    itemView.setOnClickListener { this.callback?.onItemAction(item, 7) }
    itemView.findViewById<ImageView>(R.id.close_button).setOnClickListener { this.callback?.onItemAction(item, 8) }
  }
}
