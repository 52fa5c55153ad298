/*
 * Binds the banner card layout once at construction and sends taps on its footer to the listener
 * with code 5 and the base class's current item.
 */
package radar.ui

import android.view.View
import app.databinding.ImageTextCardBinding
import app.radar.adapter.RadarItemClickListener
import com.evberio.android.app.talvotia.core.data.model.RadarGridPlusBanner

internal class RadarGridPlusBannerHolder(
    view: View,
    callback: RadarItemClickListener,
) : RadarItemViewHolder<RadarGridPlusBanner>(view, callback) {

    private var binding: ImageTextCardBinding

    init {
        binding = ImageTextCardBinding.bind(itemView.rootView)

        binding.footerLayout.setOnClickListener { onItemClick(it) }
    }

    private fun onItemClick(view: View) {
        listener?.onRadarItemClick(item, 5)
    }
}
