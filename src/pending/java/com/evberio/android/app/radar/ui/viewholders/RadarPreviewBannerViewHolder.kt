/*
 * Binds a preview banner grid cell by checking the item type, letting the base class bind, and
 * filling the title, subtitle and image from the item's resource ids. It then configures uniform
 * auto-sizing on the R.id.buy_plus text view. Each view is looked up on first access and then
 * cached.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.evberio.android.app.R
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarPreviewBanner

class RadarPreviewBannerViewHolder protected constructor() :
    RadarViewHolder<RadarPreviewBanner>(null, null) {
    override fun bind(item: RadarItem, rowPosition: Int) {
        // Any item that is not a banner throws IllegalArgumentException before the base bind runs.
        require(item is RadarPreviewBanner)
        super.bind(item, rowPosition)

        with(RadarViewHolderUtils) {
            setTextFromRes(item.titleResId, title)
            setTextFromRes(item.subtitleResId, subtitle)
            setImageFromRes(item.drawableRes, image)
        }
        // Auto-size between 8sp and 20sp in 2sp steps
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(valdaZo, 8, 20, 2, 2)
    }

    private val titleLazy: Lazy<TextView> = lazy { itemView.findViewById(R.id.title) }
    val title: TextView
        get() = titleLazy.value

    private val subtitleLazy: Lazy<TextView> = lazy { itemView.findViewById(R.id.subtitle) }
    val subtitle: TextView
        get() = subtitleLazy.value

    private val imageLazy: Lazy<ImageView> = lazy { itemView.findViewById(R.id.image) }
    val image: ImageView
        get() = imageLazy.value

    /**
     * This view is private, and only bind reads it, to set up auto-sizing.
     */
    private val valdaZoLazy: Lazy<TextView> = lazy { itemView.findViewById(R.id.buy_plus) }
    private val valdaZo: TextView
        get() = valdaZoLazy.value
}
