/*
 * Binds the banner card layout once at construction and forwards footer taps to the adapter
 * callback with action code 5 and the bound item.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.View
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.talvotia.core.data.model.RadarGridPlusBanner
import app.databinding.ImageTextCardBinding

class RadarGridPlusBannerViewHolder(view: View, callback: UserGridAdapterCallback) :
    RadarViewHolder<RadarGridPlusBanner>(view, callback) {

    private lateinit var binding: ImageTextCardBinding

    init {
        binding = ImageTextCardBinding.bind(itemView.rootView)

        // The lambda reads item only when the footer is tapped, so each tap reports whatever item
        // was bound last, not the one present at construction.
        binding.footerLayout.setOnClickListener {
            this.callback?.onUserAction(
                item,
                5
            )
        }
    }
}
