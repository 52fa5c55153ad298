/*
 * Shows the radar header: title, subtitle, background image and a radius slider whose changes
 * reach the action listener as whole numbers. The slider is set up once in init with a unit
 * transformer, its range, and this holder as listener. bind fills the texts and image, sizes the
 * row according to a boolean resource, and moves the slider to the item's radius. A dismiss tap is
 * sent as an item action.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.evberio.android.app.R
import com.evberio.android.app.radar.model.RadarHeaderItem
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.shared.listeners.RadarActionListener
import com.evberio.android.app.shared.units.DistanceUnitTransformer
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.widget.RangeSlider
import com.evberio.android.app.widget.Slider

class RadarHeaderViewHolder(itemView: View, callback: RadarActionListener) : RadarItemViewHolder<RadarHeaderItem>(itemView, callback), RangeSlider.OnRangeSeekBarChangeListener {

    private val radiusSlider: Slider by lazy {
        itemView.findViewById<Slider>(R.id.radius_slider)
    }

    private val subtitle: TextView by lazy {
        itemView.findViewById<TextView>(R.id.subtitle)
    }

    private val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    private val background: SimpleDraweeView by lazy {
        itemView.findViewById<SimpleDraweeView>(R.id.background)
    }

    private val dismissButton: View by lazy {
        itemView.findViewById<View>(R.id.dismiss_button)
    }

    /**
     * When the boolean resource is true, the row width is capped at the smaller of the screen
     * width and the maximum width; for example, 1920 and 1200 give 1200. Otherwise -1
     * (MATCH_PARENT) makes the row fill its parent.
     */
    private fun updateLayoutWidth() {
        val layoutParams = itemView.layoutParams
        if (itemView.resources.getBoolean(R.bool.radar_header_landscape)) {
            val screenWidth = DensityUtils.screenWidth(itemView.context)
            layoutParams.width = kotlin.math.min(screenWidth, DensityUtils.maxWidth(itemView.context))
        } else {
            layoutParams.width = -1
        }
        itemView.invalidate()
    }

    override fun bind(item: RadarItem, position: Int) {
        super.bind(item, position)
        // require throws IllegalArgumentException for a wrong item type and smart-casts item for
        // the lines below.
        require(item is RadarHeaderItem)
        updateLayoutWidth()
        title.setText(item.titleResId)
        subtitle.setText(item.subTitleResId)

        val imageRequest = ImageRequestBuilder.r(item.imageResourceId).build()
        background.setImageURI(imageRequest.sourceUri)
        // The radius reaches the slider unscaled. For example, 5000 stays 5000.
        radiusSlider.setMaxValueAnimated(item.radiusDistance.toFloat(), false)
    }

    /**
     * This block reads the lazy views, so it must stay below their declarations. Initializers run
     * in source order, and the delegates would not exist yet if it moved above them.
     */
    init {
        radiusSlider.unitTransformator = DistanceUnitTransformer(itemView.context)
        radiusSlider.setRange(500, 150000)
        radiusSlider.setOnRangeSeekBarChangeListener(this)
        dismissButton.setOnClickListener { callback.onItemAction(item, 4) }
    }

    /**
     * Only the upper value is used. The float is truncated, so 2500.9 reports 2500, and a null
     * callback throws NullPointerException.
     */
    override fun onRangeSeekBarValuesChanged(bar: RangeSlider, minValue: Float, maxValue: Float) {
        callback!!.onRadiusChanged(maxValue.toInt())
    }
}
